/*
 * Tests of Scan.scan against a temporary folder, checking the returned report and the messages it
 * prints to a captured stream.
 */
package com.ralnobex.pmd;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScanTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * With autoflush on, everything Scan prints is in the buffer by the time the assertions read
     * it.
     */
    private final PrintStream out = new PrintStream(output, true);

    @Test
    public void fileOfUnknownExtensionIsNotScanned() throws Exception {
        // The file holds Apex text, but its .txt extension alone keeps it from being scanned.
        Files.writeString(folder.newFile("notes.txt").toPath(), "public class A {}");

        Report report = Scan.scan(folder.getRoot(), Collections.emptyList(), out);

        assertTrue(report.getViolations().isEmpty());
        assertTrue(output.toString(), output.toString().contains("No Salesforce sources found"));
    }

    @Test
    public void missingFolderIsSaid() {
        Scan.scan(new File(folder.getRoot(), "absent"), Collections.emptyList(), out);
        // The folder is never created, so the output must begin with the missing-folder message.
        assertTrue(output.toString(), output.toString().startsWith("No such folder"));
    }
}
