package com.brirenix.hanju.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The player shows one hint at a time; a hint asked for meanwhile waits for the one on screen. */
public class HintQueueTest {

    @Test
    public void aSecondHintWaitsUntilTheFirstClosesAndIsThenOffered() {
        HintQueue queue = new HintQueue(false);
        List<Integer> offered = new ArrayList<>();
        queue.setListener(hints -> offered.add(hints.get(0)));

        // Hint 3 takes the screen. Hint 2 is refused and waits, and asking for it again does not
        // queue it twice.
        assertTrue(queue.canShow(3));
        assertFalse(queue.canShow(2));
        assertFalse(queue.canShow(2));
        assertEquals(1, queue.getPendingHints().size());

        // Enqueueing the hint on screen ends it. The waiting 2 is then offered to the listener and
        // may show.
        queue.enqueue(3);
        assertEquals(2, (int) offered.get(0));
        assertTrue(queue.canShow(2));
    }
}
