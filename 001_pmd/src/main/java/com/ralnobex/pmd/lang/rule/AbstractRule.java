/*
 * Holds what every rule shares: a name taken from the class, a message looked up in a properties
 * resource loaded once at class load, setting values keyed by descriptor with the descriptor's
 * default as fallback, and the node types it asks the rule chain for. All the addViolation calls
 * cast the data argument to the RuleContext and go through the RuleViolationFactory of the rule's
 * language, which formats the message and adds the violation to the context's report. The plain
 * forms use getMessage as the template, and the WithMessage forms use the text given.
 */
package com.ralnobex.pmd.lang.rule;

import com.ralnobex.pmd.Rule;
import com.ralnobex.pmd.RuleContext;
import com.ralnobex.pmd.lang.ast.Node;
import com.ralnobex.pmd.lang.rule.properties.PropertyDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the rules: the name, the message from the messages resource, the properties, and the
 * calls that report a violation through the language's RuleViolationFactory.
 */
public abstract class AbstractRule implements Rule {

    /** Each rule's message, keyed by the rule's class name; its keys are the rules a scan runs. */
    public static final Properties MESSAGES = new Properties();

    static {
        // The resource is read once for all rules when the class loads; an IOException fails that
        // initialization as an UncheckedIOException.
        try (InputStream in = AbstractRule.class.getResourceAsStream("/com/ralnobex/pmd/rules.properties")) {
            MESSAGES.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only descriptors added here are listed, but getProperty works for any descriptor, listed or
     * not.
     */
    private final List<PropertyDescriptor<?>> propertyDescriptors = new ArrayList<>();
    private final Map<PropertyDescriptor<?>, Object> propertyValues = new HashMap<>();
    private final List<Class<? extends Node>> ruleChainVisits = new ArrayList<>();

    @Override
    public String getName() {
        // This is the simple class name, for example "FooRule" for a class com.x.FooRule, and it
        // is also the fallback for the message.
        return getClass().getSimpleName();
    }

    @Override
    public String getMessage() {
        // The lookup uses the fully qualified class name; with no entry, the message is just the
        // rule's name.
        return MESSAGES.getProperty(getClass().getName(), getName());
    }

    protected void definePropertyDescriptor(PropertyDescriptor<?> descriptor) {
        propertyDescriptors.add(descriptor);
    }

    @Override
    public List<PropertyDescriptor<?>> getPropertyDescriptors() {
        return propertyDescriptors;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(PropertyDescriptor<T> descriptor) {
        // This uses containsKey rather than a null test, so a value set explicitly to null stays
        // null instead of falling back to the default.
        return propertyValues.containsKey(descriptor) ? (T) propertyValues.get(descriptor) : descriptor.defaultValue();
    }

    @Override
    public <T> void setProperty(PropertyDescriptor<T> descriptor, T value) {
        propertyValues.put(descriptor, value);
    }

    /** Asks to be run on each node of this type instead of walking the whole tree. */
    protected void addRuleChainVisit(Class<? extends Node> nodeClass) {
        ruleChainVisits.add(nodeClass);
    }

    public List<Class<? extends Node>> getRuleChainVisits() {
        return ruleChainVisits;
    }

    public void addViolation(Object data, Node node) {
        // The cast picks the Object[] overload, and a null array leaves the message unformatted.
        addViolation(data, node, (Object[]) null);
    }

    public void addViolation(Object data, Node node, String arg) {
        // The single argument fills {0}, so the message "Avoid {0}" with "foo" gives "Avoid foo".
        addViolation(data, node, new Object[] { arg });
    }

    public void addViolation(Object data, Node node, Object[] args) {
        // data must be the RuleContext the scan passes in; anything else throws
        // ClassCastException.
        RuleContext ctx = (RuleContext) data;
        factory().addViolation(ctx, this, node, getMessage(), args);
    }

    public void addViolationWithMessage(Object data, Node node, String message) {
        addViolationWithMessage(data, node, message, null);
    }

    public void addViolationWithMessage(Object data, Node node, String message, Object[] args) {
        RuleContext ctx = (RuleContext) data;
        factory().addViolation(ctx, this, node, message, args);
    }

    public void addViolationWithMessage(Object data, Node node, String message, int beginLine, int endLine) {
        RuleContext ctx = (RuleContext) data;
        // No arguments are passed, so the message is used exactly as given.
        factory().addViolation(ctx, this, node, message, beginLine, endLine, null);
    }

    /** The factory of the rule's language makes its violations. */
    private RuleViolationFactory factory() {
        // The factory is looked up on each call through getLanguage, which subclasses supply, so a
        // rule reports through its own language's factory.
        return getLanguage().getHandler().getRuleViolationFactory();
    }
}
