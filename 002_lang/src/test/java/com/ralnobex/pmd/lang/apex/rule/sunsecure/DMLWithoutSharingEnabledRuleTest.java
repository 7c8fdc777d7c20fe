/*
 * Scans a resource folder of the sibling 001_pmd module through a relative path, so the test must
 * run from 002_lang's own folder. Results are compared by file base name, line and description
 * only.
 */
package com.ralnobex.pmd.lang.apex.rule.sunsecure;

import static org.junit.Assert.assertEquals;

import com.ralnobex.pmd.Report;
import com.ralnobex.pmd.Scan;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The sunsecure rule through the scan, on 001_pmd's sharing classes: a class without "with sharing"
 * that runs DML or SOQL is reported, a with sharing class is not.
 */
public class DMLWithoutSharingEnabledRuleTest {

    @Test
    public void classesNotWithSharingAreReported() {
        // The scan's printed output is discarded. The expected list is compared in order, so the
        // Report must give NoSharing.cls's violation before WithoutSharing.cls's.
        Report report = Scan.scan(new File("../001_pmd/src/test/resources/com/ralnobex/pmd/lang/apex/security/sharing"),
                List.of("DMLWithoutSharingEnabledRule"), new PrintStream(OutputStream.nullOutputStream()));
        // 001_pmd's rule of the same name runs too; only the sunsecure one is checked.
        assertEquals(List.of("NoSharing.cls:1: A class that runs DML or SOQL should be declared with sharing",
                "WithoutSharing.cls:1: A class that runs DML or SOQL should be declared with sharing"),
                report.getViolations().stream().filter(v -> v.getRule() instanceof DMLWithoutSharingEnabledRule)
                        .map(v -> new File(v.getFilename()).getName() + ":" + v.getBeginLine() + ": " + v.getDescription())
                        .collect(Collectors.toList()));
    }
}
