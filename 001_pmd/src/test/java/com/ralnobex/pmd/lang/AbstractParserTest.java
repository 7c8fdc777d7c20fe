/*
 * Tests AbstractParser.getMetadata on a temporary page and its -meta.xml sibling. They check that
 * each child element of the root becomes a key mapped to its text, and that a page with no sibling
 * file gives an empty map.
 */
package com.ralnobex.pmd.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every abstract method is a stub returning fixed values, because only getMetadata, which
     * AbstractParser itself provides, is exercised.
     */
    private final AbstractParser parser = new AbstractParser(new ParserOptions()) {
        @Override
        public TokenManager createTokenManager(Reader source) {
            return null;
        }

        @Override
        public boolean canParse() {
            return true;
        }

        @Override
        public com.ralnobex.pmd.lang.ast.RootNode parse(String fileName, Reader source) {
            return null;
        }

        @Override
        public Map<Integer, String> getSuppressMap() {
            return null;
        }
    };

    @Test
    public void readsEachChildOfTheMetaFileRoot() throws Exception {
        File page = folder.newFile("Home.page");
        // The metadata file is the page's path with -meta.xml appended, which is where getMetadata
        // looks for it.
        Files.writeString(new File(page.getPath() + "-meta.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ApexPage xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <apiVersion>40.0</apiVersion>\n"
                + "    <label>Home</label>\n"
                + "    <confirmationTokenRequired>true</confirmationTokenRequired>\n"
                + "</ApexPage>\n");

        Map<String, String> metadata = parser.getMetadata(page.getPath());

        assertEquals("40.0", metadata.get("apiVersion"));
        assertEquals("Home", metadata.get("label"));
        assertEquals("true", metadata.get("confirmationTokenRequired"));
        // Three entries for three children shows that the root element itself adds no entry.
        assertEquals(3, metadata.size());
    }

    @Test
    public void withoutMetaFileTheMetadataIsEmpty() throws Exception {
        File page = folder.newFile("Home.page");
        // The page exists but its -meta.xml sibling does not, which must give an empty map rather
        // than an error.
        assertTrue(parser.getMetadata(page.getPath()).isEmpty());
    }
}
