/*
 * Carries the state that the scan shares with every rule. It holds one report for the whole scan,
 * and the current file and language, which the scan overwrites before each file and clears to a
 * null file before the project rules run.
 */
package com.ralnobex.pmd;

import com.ralnobex.pmd.lang.Language;
import com.ralnobex.pmd.lang.sfmeta.MetadataComponentProperties;

import java.io.File;
import java.util.List;

/**
 * What a rule is working on: the file and its language, the report, and the org's metadata
 * components (null when no org is configured).
 */
public class RuleContext {

    /**
     * Created once per context, so the violations of every file land in the same report.
     */
    private final Report report = new Report();
    private File sourceCodeFile;
    private Language language;
    private List<MetadataComponentProperties> metadataComponentPropertiesList;

    public Report getReport() {
        return report;
    }

    public File getSourceCodeFile() {
        return sourceCodeFile;
    }

    public void setSourceCodeFile(File sourceCodeFile) {
        this.sourceCodeFile = sourceCodeFile;
    }

    /** The path of the current file, or null. */
    public String getSourceCodeFilename() {
        // Null once the scan has cleared the file for the project rules.
        return sourceCodeFile == null ? null : sourceCodeFile.getPath();
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public List<MetadataComponentProperties> getMetadataComponentPropertiesList() {
        return metadataComponentPropertiesList;
    }

    public void setMetadataComponentPropertiesList(List<MetadataComponentProperties> list) {
        this.metadataComponentPropertiesList = list;
    }
}
