/*
 * Pins CountFormatter.formatCount at the ten-thousand threshold: 9999 stays plain, while 10000 and
 * above show ten-thousands to one decimal with a w suffix.
 */
package app.live;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;

public class CountFormatterTest {
    @Test
    public void countsBelowTenThousandStayPlainAndLargerOnesShowTenThousands() {
        Locale saved = Locale.getDefault();
        // The US locale fixes the decimal point as "."; finally restores the machine's own locale.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("9999", CountFormatter.formatCount(9999));
            assertEquals("1.0w", CountFormatter.formatCount(10000));
            assertEquals("1.2w", CountFormatter.formatCount(12345));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
