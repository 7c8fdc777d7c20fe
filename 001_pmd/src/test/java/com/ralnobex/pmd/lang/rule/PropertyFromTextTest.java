/*
 * Checks that rule properties turn text into typed values. Integers are trimmed and kept within
 * limits, booleans are parsed, enumerations are chosen by label and multi-valued strings are split
 * on their delimiter. Text that fits none of these is rejected with IllegalArgumentException.
 */
package com.ralnobex.pmd.lang.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralnobex.pmd.lang.rule.properties.BooleanProperty;
import com.ralnobex.pmd.lang.rule.properties.EnumeratedProperty;
import com.ralnobex.pmd.lang.rule.properties.IntegerProperty;
import com.ralnobex.pmd.lang.rule.properties.StringMultiProperty;

import org.junit.Test;

public class PropertyFromTextTest {

    enum State { Enforce, Ignore }

    @Test
    public void integerWithinItsLimits() {
        IntegerProperty limit = new IntegerProperty("limit", "Limit", 0, 50, 10, 1.0f);
        // The spaces around " 42 " are dropped before parsing, while "51" lies above the allowed
        // range and is rejected.
        assertEquals(Integer.valueOf(42), limit.valueFrom(" 42 "));
        assertThrows(IllegalArgumentException.class, () -> limit.valueFrom("51"));
    }

    @Test
    public void booleanFromText() {
        BooleanProperty flag = new BooleanProperty("flag", "Flag", "false", 1.0f);
        assertEquals(Boolean.FALSE, flag.defaultValue());
        assertEquals(Boolean.TRUE, flag.valueFrom("true"));
    }

    @Test
    public void enumeratedByLabel() {
        EnumeratedProperty<State> state = new EnumeratedProperty<>("state", "State",
                new String[] { "Enforce", "Ignore" }, State.values(), 0, 0f);
        assertEquals(State.Enforce, state.defaultValue());
        assertEquals(State.Ignore, state.valueFrom("Ignore"));
        assertThrows(IllegalArgumentException.class, () -> state.valueFrom("Off"));
    }

    @Test
    public void multiSplitsOnItsDelimiter() {
        StringMultiProperty objects = new StringMultiProperty("objects", "Objects", new String[] { "Account" }, 0f, '|');
        // "Account|Case" is split at '|' into two entries.
        assertEquals(2, objects.valueFrom("Account|Case").length);
    }
}
