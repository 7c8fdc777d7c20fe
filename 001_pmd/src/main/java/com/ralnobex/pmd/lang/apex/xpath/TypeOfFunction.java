/*
 * Matches a type name against a list of types for XPath, in two forms. One is a Jaxen Function
 * that turns its arguments into strings; the other is the static typeof that does the matching and
 * that ApexFunctions also calls.
 */
package com.ralnobex.pmd.lang.apex.xpath;

import java.util.ArrayList;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.SimpleFunctionContext;
import org.jaxen.XPathFunctionContext;
import org.jaxen.function.StringFunction;

/**
 * The XPath function typeof(name, type, ...): true when the name, such as a type's @Image, is
 * one of the types, ignoring case, with or without its namespace (System.Type is Type).
 */
public class TypeOfFunction implements Function {

    /** Registers typeof for the XPath run on the trees. */
    public static void registerSelfInSimpleContext() {
        ((SimpleFunctionContext) XPathFunctionContext.getInstance()).registerFunction(null, "typeof", new TypeOfFunction());
    }

    @Override
    public Object call(Context context, List args) throws FunctionCallException {
        // Fewer than two arguments is an error rather than a false result.
        if (args.size() < 2) {
            throw new FunctionCallException("typeof() needs a name and at least one type");
        }
        List<String> types = new ArrayList<>();
        // Every argument after the first is turned into its XPath string value. A node-set
        // argument gives the string value of its first node, as the XPath string function does.
        for (Object arg : args.subList(1, args.size())) {
            types.add(StringFunction.evaluate(arg, context.getNavigator()));
        }
        return typeof(StringFunction.evaluate(args.get(0), context.getNavigator()), types.toArray(new String[0]));
    }

    static boolean typeof(String name, String... types) {
        for (String type : types) {
            // A type matches when its name is equal ignoring case, or when the lower-cased name
            // ends with a dot followed by the type. Name System.Type with type type gives true
            // through the suffix test. Name MyType with type Type gives false, because no dot
            // precedes Type.
            if (type.equalsIgnoreCase(name) || name.toLowerCase().endsWith("." + type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
