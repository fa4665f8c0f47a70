/*
 * Describes a JavaScript function to expose to a page: its name and its ordered arguments. The
 * name-array constructor gives each argument the type "string"; arguments of other types are
 * appended with addArgument, and getArguments returns the list itself.
 */
package com.galvobex.webview;

import java.util.ArrayList;
import java.util.List;

public class JavascriptFunction {

    private final String name;
    private final List<JavascriptArgument> arguments;

    public JavascriptFunction(String name) {
        this(name, new String[0]);
    }

    public JavascriptFunction(String name, String[] argumentNames) {
        this.name = name;
        this.arguments = new ArrayList<JavascriptArgument>();
        for (String argumentName : argumentNames) {
            addArgument(new JavascriptArgument(argumentName, "string"));
        }
    }

    public void addArgument(JavascriptArgument argument) {
        this.arguments.add(argument);
    }

    public List<JavascriptArgument> getArguments() {
        return arguments;
    }

    public String getName() {
        return name;
    }
}
