/*
 * Robolectric tests that use only assertions to pin down the behaviour of two library helpers: a
 * JSON token value read back through z.a, and the joining of library name and version pairs
 * through c_2.a and the factory b_2.a.
 */
package c.c.b;

import static org.junit.Assert.*;

import c.c.b.h.z;
import c.c.b.k.a_2;
import c.c.b.k.b_2;
import c.c.b.k.c_2;
import c.c.b.k.e;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.inject.Provider;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    @Test
    public void tokenJsonRoundTripsAndBadInputGivesNull() {
        // The three-argument result is passed back through the one-argument overload and the same
        // three fields are expected; the 13-digit long would reveal any narrowing to int.
        z t = z.a(z.a("tok", "1.2", 1234567890123L));
        assertEquals("tok", t.a);
        assertEquals("1.2", t.b);
        assertEquals(1234567890123L, t.c);
        // A string that is not JSON is expected to come back as the token itself, with b null and
        // c 0.
        z bare = z.a("plain-token");
        assertEquals("plain-token", bare.a);
        assertNull(bare.b);
        assertEquals(0L, bare.c);
        // An empty string, null, JSON holding only token and appVersion, and malformed JSON are
        // all expected to give null; the cast selects the String overload for null.
        assertNull(z.a(""));
        assertNull(z.a((String) null));
        assertNull(z.a("{\"token\":\"x\",\"appVersion\":\"1\"}"));
        assertNull(z.a("{not json"));
    }

    @Test
    public void libraryVersionsJoinAsNameSlashVersion() {
        // LinkedHashSet keeps insertion order, which the expected space-separated string depends
        // on.
        Set<e> libs = new LinkedHashSet<>();
        libs.add(new a_2("fire-core", "19.0"));
        libs.add(new a_2("kotlin", "1.3"));
        assertEquals("fire-core/19.0 kotlin/1.3", c_2.a(libs));
        // An empty set is expected to join to an empty string.
        assertEquals("", c_2.a(Collections.emptySet()));
        // A minimal container that supplies the two library entries for requests of e and an empty
        // set for anything else; the other lookups return null, so the factory is expected to use
        // only setOf.
        ComponentContainer container = new ComponentContainer() {
            @SuppressWarnings("unchecked")
            public <T> Set<T> setOf(Class<T> type) {
                return type == e.class ? (Set<T>) libs : Collections.emptySet();
            }

            public <T> T get(Class<T> type) {
                return null;
            }

            public <T> Provider<T> getProvider(Class<T> type) {
                return null;
            }

            public <T> Provider<Set<T>> setOfProvider(Class<T> type) {
                return null;
            }
        };
        // create is expected to return a c_2 whose a field holds the same joined string and whose
        // b field is not null.
        c_2 built = (c_2) b_2.a.create(container);
        assertEquals("fire-core/19.0 kotlin/1.3", built.a);
        assertNotNull(built.b);
    }
}
