/*
 * JUnit 3 tests for the chart helpers in Common and for TimerTaskSetTimeStamps. The min/max tests
 * pin the axis auto-scaling: a bound is rounded away from zero to the next value of the sequence
 * 1, 2.5, 5, 10, 25, 50 and so on, while the opposite bound is 0, so every non-zero input gets a
 * range that starts or ends at zero. The time tests make no assertions; they call each method for
 * interval codes 0 to 11 and pass as long as nothing throws. setUp and tearDown only print a line
 * around each test.
 */
import java.util.Calendar;

import junit.framework.TestCase;

public class TestCommon extends TestCase
{
    /**
     * JUnit 3 runs setUp before each test method, so every test's output begins with this line.
     */
    public void setUp() {
        System.out.println("Starting test");
    }

    /**
     * Runs after each test method, also when the test fails, closing the bracket opened by setUp.
     */
    public void tearDown() {
        System.out.println("Ending test");
    }
    
    /**
     * Every call here passes true as the second argument, so only that branch is checked. A
     * positive input rounds up to the smallest step strictly above it: 0.9 gives 1.0, but 1.0
     * itself jumps to 2.5.
     */
    public void testMaxValue() {
        assertEquals( 1.0, Common.CalcChartAutoMaxValue(0.9, true));
        assertEquals( 2.5, Common.CalcChartAutoMaxValue(1.0, true));
        assertEquals( 2.5, Common.CalcChartAutoMaxValue(1.9, true));
        assertEquals( 5.0, Common.CalcChartAutoMaxValue(4.9, true));
        // Steps are not multiples of the input: 5.1 is just over 5, so the next step is 10, not
        // 7.5.
        assertEquals( 10.0, Common.CalcChartAutoMaxValue(5.1, true));
        assertEquals( 25.0, Common.CalcChartAutoMaxValue(10.0, true));
        assertEquals( 25.0, Common.CalcChartAutoMaxValue(24.0, true));
        assertEquals( 50.0, Common.CalcChartAutoMaxValue(41.0, true));
        assertEquals( 100.0, Common.CalcChartAutoMaxValue(74.0, true));
        assertEquals( 100.0, Common.CalcChartAutoMaxValue(98.0, true));

        // Above 100 the pattern repeats one decade up: 112 and 221 both lie in (100, 250) and give
        // 250.
        assertEquals( 250.0, Common.CalcChartAutoMaxValue(112.0, true));
        assertEquals( 250.0, Common.CalcChartAutoMaxValue(221.0, true));
        // An input equal to a step moves to the next one: 250 gives 500, 500 gives 1000 and 1000
        // gives 2500, matching 1.0 giving 2.5 above.
        assertEquals( 500.0, Common.CalcChartAutoMaxValue(250.0, true));
        assertEquals( 1000.0, Common.CalcChartAutoMaxValue(500.0, true));
        assertEquals( 2500.0, Common.CalcChartAutoMaxValue(1000.0, true));

        // Any negative input leaves the maximum at 0, from just below zero down to -11000, so the
        // top of the range sits at zero.
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-0.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-1.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-1.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-2.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-5.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-10.9, true));

        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-48.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-51.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-99.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-100.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-249.0, true));
            
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-258.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-500.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-1000.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-1200.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-2000.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-2500.0, true));

        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-2600.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMaxValue(-11000.0, true));

        // Zero is handled apart: it yields 2.5 rather than the smallest step 1.0, so with the
        // minimum test an all-zero input gets the range 0 to 2.5.
        assertEquals( 2.5, Common.CalcChartAutoMaxValue(0.0, true));
    }

    /**
     * Mirrors testMaxValue, so every positive input gives a minimum of 0.
     */
    public void testMinValue() {
        assertEquals( 0.0, Common.CalcChartAutoMinValue(0.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(1.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(1.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(4.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(5.1, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(10.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(24.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(41.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(74.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(98.0, true));

        assertEquals( 0.0, Common.CalcChartAutoMinValue(112.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(221.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(250.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(500.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(1000.0, true));

        // A negative input rounds down, away from zero, to the next step strictly below it. So
        // -0.9 gives -1.0, while -1.0 itself gives -2.5, just as 1.0 gives 2.5 for the maximum.
        assertEquals(  -1.0, Common.CalcChartAutoMinValue(-0.9, true));
        assertEquals(  -2.5, Common.CalcChartAutoMinValue(-1.0, true));
        assertEquals(  -2.5, Common.CalcChartAutoMinValue(-1.9, true));
        // -2.9 lies between -2.5 and -5, so it rounds to -5; -5.9 passes -5 and lands on -10.
        assertEquals( -5.0, Common.CalcChartAutoMinValue(-2.9, true));
        assertEquals( -10.0, Common.CalcChartAutoMinValue(-5.9, true));
        assertEquals( -25.0, Common.CalcChartAutoMinValue(-10.9, true));

        // -48 stays within -50, but -51 passes it and goes to -100; likewise -100.9 passes -100
        // and goes to -250.
        assertEquals( -50.0, Common.CalcChartAutoMinValue(-48.0, true));
        assertEquals( -100.0, Common.CalcChartAutoMinValue(-51.0, true));
        assertEquals( -100.0, Common.CalcChartAutoMinValue(-99.0, true));
        assertEquals( -250.0, Common.CalcChartAutoMinValue(-100.9, true));
        assertEquals( -250.0, Common.CalcChartAutoMinValue(-249.0, true));
            
        assertEquals( -500.0, Common.CalcChartAutoMinValue(-258.0, true));
        assertEquals( -1000.0, Common.CalcChartAutoMinValue(-500.0, true));
        // -1000 equals a step and so goes to -2500; -1200 and -2000 both lie in (-2500, -1000) and
        // also give -2500.
        assertEquals( -2500.0, Common.CalcChartAutoMinValue(-1000.0, true));
        assertEquals( -2500.0, Common.CalcChartAutoMinValue(-1200.0, true));
        assertEquals( -2500.0, Common.CalcChartAutoMinValue(-2000.0, true));
        // -2500 equals a step and moves on to -5000.
        assertEquals( -5000.0, Common.CalcChartAutoMinValue(-2500.0, true));

        assertEquals( -5000.0, Common.CalcChartAutoMinValue(-2600.0, true));
        // The sequence keeps going beyond the listed steps: -11000 lies between -10000 and -25000
        // and gives -25000.
        assertEquals( -25000.0, Common.CalcChartAutoMinValue(-11000.0, true));

        // Unlike the maximum, zero gives a minimum of 0 rather than -2.5.
        assertEquals( 0.0, Common.CalcChartAutoMinValue(0.0, true));
    }
    
    /**
     * Checks both bounds for each input in pairs, so for every input one of the two is 0; the pair
     * for 2500 (0 and 5000) appears only here.
     */
    public void testChartAutoMinMaxValue() {
        assertEquals( 0.0, Common.CalcChartAutoMinValue(0.9, true));
        assertEquals( 1.0, Common.CalcChartAutoMaxValue(0.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(1.0, true));
        assertEquals( 2.5, Common.CalcChartAutoMaxValue(1.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(1.9, true));
        assertEquals( 2.5, Common.CalcChartAutoMaxValue(1.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(4.9, true));
        assertEquals( 5.0, Common.CalcChartAutoMaxValue(4.9, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(5.1, true));
        assertEquals( 10.0, Common.CalcChartAutoMaxValue(5.1, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(10.0, true));
        assertEquals( 25.0, Common.CalcChartAutoMaxValue(10.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(24.0, true));
        assertEquals( 25.0, Common.CalcChartAutoMaxValue(24.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(41.0, true));
        assertEquals( 50.0, Common.CalcChartAutoMaxValue(41.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(74.0, true));
        assertEquals( 100.0, Common.CalcChartAutoMaxValue(74.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(98.0, true));
        assertEquals( 100.0, Common.CalcChartAutoMaxValue(98.0, true));

        assertEquals( 0.0, Common.CalcChartAutoMinValue(112.0, true));
        assertEquals( 250.0, Common.CalcChartAutoMaxValue(112.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(221.0, true));
        assertEquals( 250.0, Common.CalcChartAutoMaxValue(221.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(250.0, true));
        assertEquals( 500.0, Common.CalcChartAutoMaxValue(250.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(500.0, true));
        assertEquals( 1000.0, Common.CalcChartAutoMaxValue(500.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(1000.0, true));
        assertEquals( 2500.0, Common.CalcChartAutoMaxValue(1000.0, true));
        assertEquals( 0.0, Common.CalcChartAutoMinValue(2500.0, true));
        assertEquals( 5000.0, Common.CalcChartAutoMaxValue(2500.0, true));

        // For negative inputs the roles swap: the minimum takes the rounded step and the maximum
        // stays 0, so -0.9 gives the range -1.0 to 0.
        assertEquals(  -1.0, Common.CalcChartAutoMinValue(-0.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-0.9, true));
        assertEquals(  -2.5, Common.CalcChartAutoMinValue(-1.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-1.0, true));
        assertEquals(  -2.5, Common.CalcChartAutoMinValue(-1.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-1.9, true));
        assertEquals(  -5.0, Common.CalcChartAutoMinValue(-2.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-2.9, true));
        assertEquals( -10.0, Common.CalcChartAutoMinValue(-5.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-5.9, true));
        assertEquals( -25.0, Common.CalcChartAutoMinValue(-10.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-10.9, true));

        assertEquals( -50.0, Common.CalcChartAutoMinValue(-48.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-48.0, true));
        assertEquals( -100.0, Common.CalcChartAutoMinValue(-51.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-51.0, true));
        assertEquals( -100.0, Common.CalcChartAutoMinValue(-99.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-99.0, true));
        assertEquals( -250.0, Common.CalcChartAutoMinValue(-100.9, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-100.9, true));
        assertEquals( -250.0, Common.CalcChartAutoMinValue(-249.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-249.0, true));
            
        assertEquals( -500.0, Common.CalcChartAutoMinValue(-258.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-258.0, true));
        assertEquals( -1000.0, Common.CalcChartAutoMinValue(-500.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-500.0, true));
        assertEquals( -2500.0, Common.CalcChartAutoMinValue(-1000.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-1000.0, true));
        assertEquals( -2500.0, Common.CalcChartAutoMinValue(-1200.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-1200.0, true));
        assertEquals( -2500.0, Common.CalcChartAutoMinValue(-2000.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-2000.0, true));
        assertEquals( -5000.0, Common.CalcChartAutoMinValue(-2500.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-2500.0, true));

        assertEquals( -5000.0, Common.CalcChartAutoMinValue(-2600.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-2600.0, true));
        assertEquals( -25000.0, Common.CalcChartAutoMinValue(-11000.0, true));
        assertEquals(  0.0, Common.CalcChartAutoMaxValue(-11000.0, true));

        // Together these two calls give the range 0 to 2.5 for zero.
        assertEquals( 0.0, Common.CalcChartAutoMinValue(0.0, true));
        assertEquals( 2.5, Common.CalcChartAutoMaxValue(0.0, true));
    }

    public void testAlignTimeToEvenPeriod() {
        // Each call gets a fresh Calendar, so every interval code is aligned from the current time
        // rather than from whatever the previous call left in the object.
        Calendar cal = Calendar.getInstance();

        // today
        Common.AlignTimeToEvenPeriod(cal, 0);
        cal = Calendar.getInstance();

        // week
        Common.AlignTimeToEvenPeriod(cal, 1);
        cal = Calendar.getInstance();

        // month
        Common.AlignTimeToEvenPeriod(cal, 2);
        cal = Calendar.getInstance();

        // year
        Common.AlignTimeToEvenPeriod(cal, 3);
        cal = Calendar.getInstance();

        // last 2 or 3 hours
        Common.AlignTimeToEvenPeriod(cal, 4);
        cal = Calendar.getInstance();

        // 12h
        Common.AlignTimeToEvenPeriod(cal, 5);
        cal = Calendar.getInstance();

        // 2days, 4days
        Common.AlignTimeToEvenPeriod(cal, 6);
        cal = Calendar.getInstance();

        // 2 weeks
        Common.AlignTimeToEvenPeriod(cal, 7);
        cal = Calendar.getInstance();

        // 2 months, 3 months
        Common.AlignTimeToEvenPeriod(cal, 8);
        cal = Calendar.getInstance();

        // very long graph over some years
        Common.AlignTimeToEvenPeriod(cal, 9);
        cal = Calendar.getInstance();

        // user-defined
        Common.AlignTimeToEvenPeriod(cal, 10);
        cal = Calendar.getInstance();

        // since
        Common.AlignTimeToEvenPeriod(cal, 11);
        cal = Calendar.getInstance();
        
        // Sets the clock to 00:59 of today, keeping seconds and milliseconds from getInstance.
        // Codes 8 to 11 are then repeated from that time, but codes 0 to 7 are not.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 59);
        Common.AlignTimeToEvenPeriod(cal, 8);
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 59);
        Common.AlignTimeToEvenPeriod(cal, 9);
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 59);
        Common.AlignTimeToEvenPeriod(cal, 10);
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 59);
        Common.AlignTimeToEvenPeriod(cal, 11);
    }

    public void testAddOffsetToTime() {
        // Same pattern as testAlignTimeToEvenPeriod: one fresh Calendar per interval code, all
        // with offset 65, and nothing about the result is asserted.
        Calendar cal = Calendar.getInstance();

        // today
        Common.AddOffsetToTime(cal, 65, 0);
        cal = Calendar.getInstance();

        // week
        Common.AddOffsetToTime(cal, 65, 1);
        cal = Calendar.getInstance();

        // month
        Common.AddOffsetToTime(cal, 65, 2);
        cal = Calendar.getInstance();

        // year
        Common.AddOffsetToTime(cal, 65, 3);
        cal = Calendar.getInstance();

        // last 2 or 3 hours
        Common.AddOffsetToTime(cal, 65, 4);
        cal = Calendar.getInstance();

        // 12h
        Common.AddOffsetToTime(cal, 65, 5);
        cal = Calendar.getInstance();

        // 2days, 4days
        Common.AddOffsetToTime(cal, 65, 6);
        cal = Calendar.getInstance();

        // 2 weeks
        Common.AddOffsetToTime(cal, 65, 7);
        cal = Calendar.getInstance();

        // 2 months, 3 months
        Common.AddOffsetToTime(cal, 65, 8);
        cal = Calendar.getInstance();

        // very long graph over some years
        Common.AddOffsetToTime(cal, 65, 9);
        cal = Calendar.getInstance();

        // user-defined
        Common.AddOffsetToTime(cal, 65, 10);
        cal = Calendar.getInstance();

        // since
        Common.AddOffsetToTime(cal, 65, 11);
    }

    public void testAddOffsetToStringTime() {
        // initTime is overwritten on the next line before any use.
        String initTime = "";
        Calendar cal = Calendar.getInstance();
        // today
        initTime = Common.now(cal, 0, false);
        // The returned string is discarded and initTime is never reassigned, so each call works on
        // the same starting time. Codes 0 and 11 use offset 3800; the others use 65.
        Common.AddOffsetToStringTime(initTime, 3800, 0);

        // week
        Common.AddOffsetToStringTime(initTime, 65, 1);

        // month
        Common.AddOffsetToStringTime(initTime, 65, 2);

        // year
        Common.AddOffsetToStringTime(initTime, 65, 3);

        // last 2 or 3 hours
        Common.AddOffsetToStringTime(initTime, 65, 4);

        // 12h
        Common.AddOffsetToStringTime(initTime, 65, 5);

        // 2days, 4days
        Common.AddOffsetToStringTime(initTime, 65, 6);

        // 2 weeks
        Common.AddOffsetToStringTime(initTime, 65, 7);

        // 2 months, 3 months
        Common.AddOffsetToStringTime(initTime, 65, 8);

        // very long graph over some years
        Common.AddOffsetToStringTime(initTime, 65, 9);

        // user-defined
        Common.AddOffsetToStringTime(initTime, 65, 10);

        // since
        Common.AddOffsetToStringTime(initTime, 3800, 11);
    }

    public void testcalcElapsedTicksInDescriptionStep() {
        // The chart comes from its no-argument constructor and is handed to the
        // TimerTaskSetTimeStamps under test; calling setInterval on lc before each call selects
        // the interval code for that call.
        LineChart lc = new LineChart();
        TimerTaskSetTimeStamps tut = new TimerTaskSetTimeStamps(lc);
        // Unlike the other time tests, one Calendar object is passed to every call, so any change
        // a call makes to it carries into the next one.
        Calendar cal = Calendar.getInstance();

        // today
        lc.setInterval(0);
        // Every call passes false and true as its last two arguments and ignores the result, so
        // the test only shows that each interval code runs without throwing.
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // week
        lc.setInterval(1);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // month
        lc.setInterval(2);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // year
        lc.setInterval(3);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // last 2 or 3 hours
        lc.setInterval(4);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // 12h
        lc.setInterval(5);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // 2days, 4days
        lc.setInterval(6);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // 2 weeks
        lc.setInterval(7);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // 2 months, 3 months
        lc.setInterval(8);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // very long graph over some years
        lc.setInterval(9);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // user-defined
        lc.setInterval(10);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);

        // since
        Common.AlignTimeToEvenPeriod(cal, 11);
        cal = Calendar.getInstance();
        lc.setInterval(11);
        tut.calcElapsedTicksInDescriptionStep(cal, false, true);
    }
}
