/*
 * Gives the declarations that take modifiers a set of flags, filled by setModifiers from the
 * modifier tokens the parser collected. The same call also moves the node's start to its first
 * modifier. Annotations are not flags: they are read on demand from the Annotation nodes under the
 * declaration's parent, and isAnnotationPresent checks them by name.
 */
package com.ralnobex.pmd.lang.apex.ast;

import java.util.List;

/**
 * Base of the declarations that take modifiers: classes, methods, fields, properties,
 * parameters and locals. The annotations of a declaration are its parent's Annotation children.
 */
public abstract class AbstractApexAccessNode extends AbstractApexNode {

    private boolean isPublic;
    private boolean isGlobal;
    private boolean isStatic;
    private boolean isFinal;
    private boolean isAbstract;
    private boolean isWebservice;
    private boolean isWithSharing;
    private boolean isWithoutSharing;

    public AbstractApexAccessNode(int id) {
        super(id);
    }

    public AbstractApexAccessNode(ApexParser p, int id) {
        super(p, id);
    }

    /** Takes the flags from the modifiers; the node begins at the first of them. */
    public void setModifiers(List<Modifier> modifiers) {
        // Flags are ORed in, so a second call adds to the first and never clears a flag;
        // lower-casing lets PUBLIC and Public both count as public.
        for (Modifier modifier : modifiers) {
            String image = modifier.getImage().toLowerCase();
            isPublic |= "public".equals(image);
            isGlobal |= "global".equals(image);
            isStatic |= "static".equals(image);
            isFinal |= "final".equals(image);
            isAbstract |= "abstract".equals(image);
            isWebservice |= "webservice".equals(image);
            // Only the words with and without are compared, so these two flags follow those
            // modifier images alone.
            isWithSharing |= "with".equals(image);
            isWithoutSharing |= "without".equals(image);
        }
        // An empty list leaves the begin position as it was; otherwise the node starts at the
        // first modifier, for example at static in static void run().
        if (!modifiers.isEmpty()) {
            beginLine = modifiers.get(0).getBeginLine();
            beginColumn = modifiers.get(0).getBeginColumn();
        }
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isWebservice() {
        return isWebservice;
    }

    public boolean isWithSharing() {
        return isWithSharing;
    }

    public boolean isWithoutSharing() {
        return isWithoutSharing;
    }

    /** The annotations written before the declaration. */
    public List<ASTAnnotation> getAnnotations() {
        // Reads the parent's Annotation children, not this node's own; a node without a parent
        // gets a fresh empty list.
        return parent == null ? new java.util.ArrayList<ASTAnnotation>() : parent.findChildrenOfType(ASTAnnotation.class);
    }

    /** True when an annotation of that name, in any case, is written before the declaration. */
    public boolean isAnnotationPresent(String name) {
        // The match ignores case, so an annotation written as auraenabled counts for the name
        // AuraEnabled.
        for (ASTAnnotation annotation : getAnnotations()) {
            if (name.equalsIgnoreCase(annotation.getName())) {
                return true;
            }
        }
        return false;
    }
}
