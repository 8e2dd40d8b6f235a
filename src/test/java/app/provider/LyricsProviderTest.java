/*
 * Checks that LyricsProvider.instance holds an EmptyLyricsSource while nothing has reassigned it.
 */
package app.provider;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LyricsProviderTest {
    @Test
    public void holdsTheEmptySourceUntilReassigned() {
        assertTrue(LyricsProvider.instance instanceof EmptyLyricsSource);
    }
}
