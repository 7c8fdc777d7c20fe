package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.ClassNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.GlobalScope;
import com.ralnobex.pmd.lang.apex.symboltable.SourceFileScope;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a whole vf document. Root of a parsed page or component. Filename and metadata are filled in by setters; until
 * setMetadata runs, version and label are null.
 */
public class ASTDocument extends AbstractVFNode implements RootNode {

    private String filename;
    private boolean containsTabCharacters;
    // Metadata
    private String version;
    private String label;
    private boolean confirmationTokenRequired;
    private boolean availableInTouch;

    public ASTDocument(int id) {
        super(id);
    }

    public ASTDocument(VisualForceParser p, int id) {
        super(p, id);
    }

    /**
     * Get the Salesforce document version.
     *
     * @return the version
     */
    @Override
    public String getSalesforceVersion() {
        return this.version;
    }

    /**
     * Is the confirmation token required for the document?
     *
     * @return required
     */
    /** Whether the source holds a tab character. */
    public boolean isContainsTabCharacters() {
        return containsTabCharacters;
    }

    public void setContainsTabCharacters(boolean containsTabCharacters) {
        this.containsTabCharacters = containsTabCharacters;
    }

    public boolean isConfirmationTokenRequired() {
        return this.confirmationTokenRequired;
    }

    /**
     * Is the document available in Touch?
     * @return available
     */
    public boolean isAvailableInTouch() {
        return this.availableInTouch;
    }

    /**
     * Get the document label.
     *
     * @return label
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Set the metadata data for this document.
     *
     * @param metadata a map of metadata values.
     */
    public void setMetadata(Map<String,String> metadata) {
        // Only a case-insensitive "true" enables these flags; a missing key or any other value
        // gives false. The metadata map must not be null.
        this.confirmationTokenRequired = "true".equalsIgnoreCase(metadata.get("confirmationTokenRequired"));
        this.availableInTouch = "true".equalsIgnoreCase(metadata.get("availableInTouch"));
        this.version = metadata.get("apiVersion");
        // A missing apiVersion or label becomes "", so after setMetadata these getters never
        // return null.
        if(this.version == null) {
            this.version = "";
        }
        this.label = metadata.get("label");
        if(this.label == null) {
            this.label = "";
        }

    }

    @Override
    public String getFilename() {
        return filename;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }

    /**
     * Accept the visitor. *
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Get the document controllers, based on the 'controller' and 'extensions'
     * attributes of the 'apex:page' element.
     *
     * @return document controllers.
     */
    public List<ASTClassOrInterfaceDeclaration> getDocumentControllers() {
        List<ASTClassOrInterfaceDeclaration> ret = new ArrayList<ASTClassOrInterfaceDeclaration>();
        // Only the first element of the document is checked. If it is not apex:page, for example
        // apex:component, the list is empty.
        ASTElement apexPage = getFirstDescendantOfType(ASTElement.class);
        if (apexPage != null && "apex:page".equalsIgnoreCase(apexPage.getName())) {
            // This searches descendants, so controller or extensions attributes on nested elements
            // count too.
            for(ASTAttribute attribute : apexPage.findDescendantsOfType(ASTAttribute.class)) {
                String[] classes;
                if ("controller".equalsIgnoreCase(attribute.getName())) {
                    classes = new String[]{attribute.getStringValue()};
                } else if ("extensions".equalsIgnoreCase(attribute.getName())) {
                    // For example, "A, B ,,C" gives A, B and C once trimmed and empty entries
                    // skipped.
                    classes = attribute.getStringValue().split(",");
                } else {
                    continue;
                }
                for (String clazz : classes) {
                    clazz = clazz.trim();
                    if(clazz.isEmpty()) {
                        continue;
                    }
                    // Every class in every source file of the global scope is compared
                    // case-insensitively with its full image name. Every match is added, and
                    // duplicates from repeated names are kept.
                    for(SourceFileScope src : GlobalScope.getInstance().getSourceFiles()) {
                        for(ClassNameDeclaration cls : src.getClassDeclarations().keySet()) {
                            // The cast requires every class declaration's node to be an
                            // ASTClassOrInterfaceDeclaration.
                            if(clazz.equalsIgnoreCase(((ASTClassOrInterfaceDeclaration)cls.getNode()).getFullImageName())) {
                                ret.add((ASTClassOrInterfaceDeclaration)cls.getNode());
                            }
                        }
                    }
                }

            }
        }
        return ret;
    }
    /**
     * Is this an Aura component (not VisualForce).
     *
     * @return whether this is an Aura component
     */
    public boolean isAura() {
        // A document with no elements is neither Aura nor VisualForce; both methods return false.
        ASTElement first = getFirstDescendantOfType(ASTElement.class);
        return first != null
                && !"apex:page".equalsIgnoreCase(first.getName())
                && !"apex:component".equalsIgnoreCase(first.getName());
    }

    /**
     * Is this a VisualForce document (not Aura).
     *
     * @return whether this is a VisualForce document
     */
    public boolean isVisualForce() {
        ASTElement first = getFirstDescendantOfType(ASTElement.class);
        return first != null
            && ("apex:page".equalsIgnoreCase(first.getName()) || "apex:component".equalsIgnoreCase(first.getName()))
        ;
    }

    /**
     * The end column, reduced by one when it is beyond the first column.
     */
    @Override
    public int getEndColumn() {
        // For example, an end column of 10 becomes 9, while 1 or less is returned unchanged.
        if(super.getEndColumn() > 1 ) {
            // Report the last column of the text rather than the one after it.
            return super.getEndColumn() - 1;
        }
        return super.getEndColumn();
    }

}
