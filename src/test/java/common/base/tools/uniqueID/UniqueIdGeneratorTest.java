/*
 * Checks UniqueIdGenerator's layout with shifts: 10000 IDs must strictly rise, holding 3 in bits
 * 17–21 and 7 in bits 12–16.
 */
package common.base.tools.uniqueID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UniqueIdGeneratorTest {

    private static final long START_TIMESTAMP = 1598889600000L;

    @Test
    public void givenIdsGoIntoRisingIds() {
        UniqueIdGenerator generator = UniqueIdGenerator.getInstance(3, 7);
        long before = System.currentTimeMillis();
        long last = -1L;
        for (int i = 0; i < 10000; i++) {
            long id = generator.nextId();
            assertTrue(id > last);
            assertEquals(3, (id >> 17) & 31);
            assertEquals(7, (id >> 12) & 31);
            last = id;
        }
        // The bits from 22 up, plus this epoch constant, give a millisecond time that must fall
        // within the loop's run.
        long time = (last >> 22) + START_TIMESTAMP;
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void outOfRangeIdsAreDerived() {
        // 32 does not fit in five bits; the test only requires each field to come out at most 30.
        long id = UniqueIdGenerator.getInstance(0, 32).nextId();
        assertTrue(((id >> 17) & 31) <= 30);
        assertTrue(((id >> 12) & 31) <= 30);
    }
}
