/*
 * Fixes the languages a scan knows and maps a file to one of them by the end of its name. Each
 * constant builds its handler once, when the enum is loaded, and the scan reaches the parser and
 * the steps through getHandler.
 */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.apex.ApexHandler;
import com.ralnobex.pmd.lang.sfmeta.SFMetaHandler;
import com.ralnobex.pmd.lang.vf.VfHandler;

import java.io.File;

/**
 * The languages a scan reads, each with its terse name, the file name endings it claims and its
 * handler.
 */
public enum Language {
    APEX("apex", new ApexHandler(), ".cls", ".trigger"),
    VF("vf", new VfHandler(), ".page", ".component"),
    /**
     * APEX and VF are tried first, so Foo.cls is APEX, while its companion Foo.cls-meta.xml ends
     * with none of their endings and falls to SFMETA through -meta.xml.
     */
    SFMETA("sfmeta", new SFMetaHandler(), "-meta.xml", ".profile", ".permissionset", ".object", ".workflow",
            ".sharingRules", ".settings", ".flow", ".remoteSite", ".profilePasswordPolicy", ".profileSessionSetting");

    private final String terseName;
    private final AbstractLanguageVersionHandler handler;
    private final String[] extensions;

    Language(String terseName, AbstractLanguageVersionHandler handler, String... extensions) {
        this.terseName = terseName;
        this.handler = handler;
        this.extensions = extensions;
    }

    public String getTerseName() {
        return terseName;
    }

    public AbstractLanguageVersionHandler getHandler() {
        return handler;
    }

    /** The language whose handler is built and that claims the file, or null. */
    public static Language forFile(File file) {
        String name = file.getName();
        // The first match wins in declaration order, so a name that ends with endings of two
        // languages goes to the earlier language.
        for (Language language : values()) {
            for (String extension : language.extensions) {
                if (language.handler != null && name.endsWith(extension)) {
                    return language;
                }
            }
        }
        return null;
    }
}
