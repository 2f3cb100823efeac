import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimerTask;

public class TimerTaskSetTimeStamps extends TimerTask // Must inherit from TimerTask
{
  /**
   * Index of the next timestamp slot to write; the newest stored stamp is at TimerCycles-1.
   */
  public int TimerCycles = 0;
  private ArrayList<MyTimeStamp> stored_timestamp = null; 
  public int numberOfSignals = 0;
  private LineChart myApplet = null;
  private boolean initTimeStampsDone = false;
  private int TicksInDescriptionStep = -1; // Counter to keep track how many cycles since last Description step, set to minus 1 that means undefined
  private Calendar today;

  public TimerTaskSetTimeStamps (LineChart argMyApplet)
  {
    myApplet = argMyApplet;
    // Every slot gets an empty MyTimeStamp so that set(index) during pre-filling has an existing
    // element to replace.
    stored_timestamp = new ArrayList<MyTimeStamp>(myApplet.MAX_SIGNAL_VALUES);
    for (int i=0; i < myApplet.MAX_SIGNAL_VALUES; i++) {   // fill array with object, otherwise we will have no members to set, only null pointers to objects..
      MyTimeStamp ts = new MyTimeStamp ();
      stored_timestamp.add(ts);
    }    
    today = Calendar.getInstance();
  }

  public void initTimerUpdateTask ()
  {
    Calendar cal = Calendar.getInstance();

    String TimeNow  = Common.now(cal, myApplet.getIntervalfunction(), false);
    int curSig = 0;
    int i;
	int oldFunction=myApplet.getIntervalfunction();
    // Switch temporarily to the hour interval while pre-filling the timestamps
    myApplet.setInterval(11);  // Hour
    TicksInDescriptionStep = calcElapsedTicksInDescriptionStep(cal, true, false);
    cal = Common.AlignTimeToEvenPeriod(cal, myApplet.getIntervalfunction());
    TimeNow = Common.now(cal, myApplet.getIntervalfunction(), false);

    // Integer division: with 60 values and a step of 10 this gives (6-1)*10 = 50. One description
    // step is left free for the step now filling.
    int nrOfCyclesToPrefill = (myApplet.getNumberOfValuesInGraph() / myApplet.getDescriptionStepInGraph()-1) * myApplet.getDescriptionStepInGraph();
    nrOfCyclesToPrefill    *= myApplet.getResolutionStep();  // We need to extend nr to be in resolution step based
    // Computed before the current step's ticks are added, so the first stamp lies exactly on a
    // whole description step in the past. For 50 cycles at a 5000 ms poll the offset is -250 s.
    int offset = (-(myApplet.timerPollInterval/1000))*nrOfCyclesToPrefill;
    nrOfCyclesToPrefill += TicksInDescriptionStep;      // Add to Number of Cycles to pre-fill the current Description Step that is filling up with values

    // Inclusive bound: nrOfCyclesToPrefill+1 entries are written. That count must stay below
    // MAX_SIGNAL_VALUES, because set() needs an existing index.
    for ( int i1=0; i1 <= nrOfCyclesToPrefill; i1++)  // Loop from the oldest timestamp up to now
    {
      if (i1 == 0) {
        TimeNow = Common.AddOffsetToTime(cal, offset, myApplet.getIntervalfunction());  // First timestamp starts the full offset back in time
      }
      else {
        TimeNow = Common.AddOffsetToTime(cal, (myApplet.timerPollInterval/1000), myApplet.getIntervalfunction());  // PollInterval is in msec and need to to passed to Common in seconds
      }
      MyTimeStamp ts = new MyTimeStamp (TimeNow, cal);
      stored_timestamp.set(i1, ts);
      TimerCycles = i1;
      if (myApplet.bAddDebugValues) {
        /* ------------------------------- DEBUGGING !!!!------------------------------------------------------------ */
    	for (int i2=0; i2 < myApplet.MAX_SIGNALS_AND_TABLEROWS; i2++) {	
          Object oKey = Common.GenerateKey (i2, 0);  // Search for DI key's
          Signal sig = myApplet.MySignals.get(oKey);
          if (sig != null) {
            Random rn = new Random();  // Random b/w 0-1
            Double d = 0.0d;
            d = (((rn.nextDouble() * 8) * (i2+1)) + 2.0d);
            Double testVal = d;
            sig.setLastValue(testVal);
            sig.addValueToStoreAt(sig.getLastValue(), i1);  // Add to position in array index: i1
          }
    	}
    	/* --------------------------- END OF DEBUGGING !!!------------------------------------------------------------ */
      }
    }

    /* On init, we will fill in a record in the stored record for each timestamp with the current value for the signal */
    i = TimerCycles;   // Continue filling in Timestamps at the same index
    curSig = 0;
    for (int i2=0; i2 < myApplet.MAX_SIGNALS_AND_TABLEROWS && curSig <= (myApplet.getCurrentNumberOfSignals()-1); i2++) {	
      Object oKey = Common.GenerateKey (i2, 0);  // Search for DI key's
      Signal sig = myApplet.MySignals.get(oKey);
      if (sig != null) {
        sig.addValueToStoreAt(sig.getLastValue(), i); 
        curSig += 1;
      }
    }
    // From here on TimerCycles is the next free index in the stored arrays.
    TimerCycles += 1; // Remember the next Timer cycle/last value used in stored arrays (not necessarly the same as ticks)
    myApplet.setInterval(oldFunction);
    // The value from before the loop was computed for interval 11. It is recomputed here under the
    // restored interval.
    TicksInDescriptionStep = calcElapsedTicksInDescriptionStep (cal, true, false); // Calculate again what was the last know Description position for next cycle
    initTimeStampsDone = true;
  }


  public void run ()  // Main processing loop
  {
    String TimeNow  = "";
    Calendar cal = Calendar.getInstance();
    int i;
    String msg = null;

    TimeNow  = Common.now(cal, myApplet.getIntervalfunction(), false);
    // The first run only pre-fills. The graph refresh is requested from the second run on, even
    // when no cycle was added.
    if (initTimeStampsDone == false) {
      initTimerUpdateTask();
    }
    else {
      TicksInDescriptionStep += 1;    // increase Counter for each cycle, to keep track for how many ticks within including current one
      int TotalSteps = myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep();
      // Keeps the counter in the range 1..TotalSteps.
      if (TicksInDescriptionStep > TotalSteps ) {
        TicksInDescriptionStep = 1;
      }
        /* Calculate how many poll intervals have passed since the last stored timestamp */
      int nrCycles = 1;
      // If a stored stamp or TimeNow does not parse as HH:mm:ss, the exception leaves nrCycles at
      // its default of 1.
      try {
        MyTimeStamp ts;
        
        Calendar oldCal = Calendar.getInstance();
        // TimerCycles is at least 1 after initialisation, so this is the newest stored stamp.
        int indexOfLastUsedHistoricalValue = TimerCycles-1;
        ts = stored_timestamp.get(indexOfLastUsedHistoricalValue);
        String strOldTime = ts.getTimeStamp();  // Only HH:mm:ss 
        SimpleDateFormat sdf2 = new SimpleDateFormat(Common.DATE_FORMAT_HHMMSS);
        Date fixedDate = sdf2.parse(strOldTime);
        oldCal.setTime(fixedDate);
        int OldSecond = oldCal.get(Calendar.SECOND);
        int OldMinute = oldCal.get(Calendar.MINUTE);
        int OldHour = oldCal.get(Calendar.HOUR_OF_DAY);
        
        sdf2 = new SimpleDateFormat(Common.DATE_FORMAT_HHMMSS);
        Calendar newCal = Calendar.getInstance();
        Date NewDate = sdf2.parse(TimeNow);
        newCal.setTime(NewDate);
        int NewSecond = newCal.get(Calendar.SECOND);
        int NewMinute = newCal.get(Calendar.MINUTE);
        int NewHour = newCal.get(Calendar.HOUR_OF_DAY);
        
        /* Now check if TimePassed including Date, DateCheck_int is negative: NextDate is earlier and will return nrCycles=0 */
        int DateCheck_int = newCal.compareTo(oldCal);  // (CurrentDate, OldDate) Earlier date might be next day, and hours is smaller
        
        if (DateCheck_int == 0) { 
	          nrCycles = 0;
        }
        else if (DateCheck_int <= 0 && OldHour == 23 && NewHour == 0) { // New time is earlier, but it passed midnight from hour 23 to hour 0
        	/* Now make calculation of date */
        	int diff, diffMinutes;
        	// Crossing midnight: the parsed times carry no date, so the new time compares as
        	// earlier. The hour part is (24-23) and the new hour 0 adds nothing. For 23:59:50 to
        	// 00:00:05 that is 3600 - 3540 - 45 = 15 s, or 3 cycles at a 5000 ms poll.
        	diff = (24-OldHour)*60*60;
        	diffMinutes = ((NewMinute-OldMinute)*60);
        	diff += diffMinutes;
        	diff += (NewSecond-OldSecond);
        	nrCycles = diff/(myApplet.timerPollInterval/1000); 
        }
        else if (DateCheck_int < 0) { 
          nrCycles = 0;
        }
        else {  // Time NOW is newer then last used Shown value, set nr of cycles to use to represent the new laps of time passed  
        	int diff, diffMinutes;
        	// Same-day gap in seconds. For 10:15:30 to 10:16:00 with a 5000 ms poll, 30 / 5 = 6
        	// cycles. Integer division drops any part of a poll interval, so a gap under one
        	// interval gives 0.
        	diff = (NewHour-OldHour)*60*60;
        	diffMinutes = ((NewMinute-OldMinute)*60);
        	diff += diffMinutes;
        	diff += (NewSecond-OldSecond);
        	nrCycles = diff/(myApplet.timerPollInterval/1000);
        }
      }
      catch (Exception e) {  // If any problem, continue with the default number of cycles
        EXOWebSys.LogMessage (myApplet.getName(), "TimerUpdateTask> Exception caught!!");
      }
 
      for ( int i1=0; i1 < nrCycles; i1++) 
      {
        MyTimeStamp ts = stored_timestamp.get(TimerCycles-1);
        String lastTime = ts.getTimeStamp();
        TimeNow = Common.AddOffsetToStringTime(lastTime, myApplet.timerPollInterval/1000, myApplet.getIntervalfunction());  // PollInterval is in msec and need to to passed to Common in seconds
        i = TimerCycles;   // Continue filling in Timestamps at the same index
        // Once the list is full, the oldest block of entries is dropped in one go. The block is
        // one hour-interval description step times its resolution step. TimerCycles moves down
        // with it so it still counts the stored stamps.
        if (TimerCycles >= myApplet.MAX_SIGNAL_VALUES) {
          int numToProcess = myApplet.getResolutionStepForInterval(11) * myApplet.getDescriptionStepForInterval(11);
          for (int kk=0; kk < numToProcess; kk++) {
            stored_timestamp.remove(0);  // remove first
            TimerCycles -= 1;
          }
        }
      
        // Until the first trim the list holds MAX_SIGNAL_VALUES placeholders, so index i is
        // overwritten. After a trim the list is shorter and stamps are appended.
        if ((stored_timestamp.size() < myApplet.MAX_SIGNAL_VALUES)) {  // Add new element to the end
          MyTimeStamp ts1 = new MyTimeStamp (TimeNow, cal);
          stored_timestamp.add(ts1);
          msg = "TimerUpdateTask> Adding TimeStamp["+i+"] to the end: "+TimeNow+", TicksInDescStep: "+TicksInDescriptionStep;
        }
        else {  // Replace existing element i
          MyTimeStamp ts1 = new MyTimeStamp (TimeNow, cal);
          stored_timestamp.set(i, ts1);
          msg = "TimerUpdateTask> Adding TimeStamp["+i+"]: "+TimeNow+", TicksInDescStep: "+TicksInDescriptionStep;
        }
    
        /* Remember for each TImeStamp the current value of the signal */
        for (int i2=0; i2 < myApplet.MAX_SIGNALS_AND_TABLEROWS; i2++) {	
          Object oKey = Common.GenerateKey (i2, 0);  // Search for DI key's
          Signal sig = myApplet.MySignals.get(oKey);
          if (sig != null) {
            // When several poll intervals were missed, only the last one gets the current value.
            // With 6 or more missed, the earlier ones get NaN so the graph shows a gap. With
            // fewer, the last value is repeated.
            if ((i1+1) == nrCycles) {   // Last cycle, use last caught value
              sig.addValueToStoreAt(sig.getLastValue(), i);
            }
            else if (nrCycles >= 6) { // 6 or more cycles have passed, put NaN before setting last
              sig.addValueToStoreAt(Double.NaN, i);
            }
            else {
              sig.addValueToStoreAt(sig.getLastValue(), i);
            }
  
          }
        }
        // Read from the wall clock with zero meaning a full step. This overrides the per-tick
        // increment above whenever at least one cycle was added.
        TicksInDescriptionStep = calcElapsedTicksInDescriptionStep (cal, false, false); // Calculate again what was the last know Description position for next cycle
        msg += ".. TicksInDescStep set to: "+TicksInDescriptionStep;
        TimerCycles += 1; // Remember the next Timer cycle/last value used in stored arrays (not necessarly the same as ticks)
      }  // i1, for (nrCycles)

      myApplet.timerTaskDrawGraph.setFullRefresh();
    }  // else 
  }  
  
  public String getTimeStamp (int index, boolean fillInMissingTimeStamps) {
    String retVal = "";
  
    try {
      MyTimeStamp ts = stored_timestamp.get(index);
      retVal = ts.getTimeStamp();
      if ((retVal == "") && (fillInMissingTimeStamps == true)) { 
        retVal = fillInMissingTimeStamp(index);
      }
    }
    catch (Exception e) {
      retVal = "";
      if (fillInMissingTimeStamps) retVal = fillInMissingTimeStamp(index);
    }
    return retVal;
  }

  public String getDateStamp (int index, boolean fillInMissingDateStamp, boolean formatToInternational) {
    String retVal = "";
    Date dt;
    
    try {
      MyTimeStamp ts = stored_timestamp.get(index);
      retVal = ts.getDateStamp();
      if ((retVal == "") && (fillInMissingDateStamp == true)) { 
        retVal = fillInMissingDateStamp(index);
      }
    }
    catch (Exception e) {
      retVal = "";
      if (fillInMissingDateStamp) retVal = fillInMissingDateStamp(index);
    }
    // Turns a yyyy-MM-dd date into dd MMM yyyy. If parsing fails, the unformatted string is
    // returned.
    if (retVal != "" && formatToInternational) {
      try{
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dt = sdf.parse(retVal);
        sdf = new SimpleDateFormat("dd MMM yyyy");
        retVal = sdf.format(dt);
      }catch(Exception e){
        System.out.println(e.getMessage());
      }
    }
    return retVal;
  }
  
  /**
   * Extrapolates from entry 0 by index poll intervals. With a 5000 ms poll, index -3 gives 15 s
   * before entry 0 and index 100 gives 500 s after it. Index 0, and positive indexes below
   * TimerCycles, return "".
   */
  public String fillInMissingTimeStamp (int index) {
    String retVal = "";
    String firstValidTime = "";
    
    if (Math.signum(index) == -1) {  // negative index
      MyTimeStamp ts = stored_timestamp.get(0);
      firstValidTime = ts.getTimeStamp();
      int offset = (myApplet.timerPollInterval / 1000)*(index);
      String tempTime = Common.AddOffsetToStringTime(firstValidTime, offset, myApplet.getIntervalfunction());
      if (tempTime != "") {
        retVal = tempTime;
      }
    }
    else if (Math.signum(index) == 1) {  // positive index beyond the stored timestamps
        if (index >= TimerCycles) {
          MyTimeStamp ts = stored_timestamp.get(0);
          firstValidTime = ts.getTimeStamp();
          int offset = (myApplet.timerPollInterval / 1000)*(index);
          String tempTime = Common.AddOffsetToStringTime(firstValidTime, offset, myApplet.getIntervalfunction());
          if (tempTime != "") {
            retVal = tempTime;
          }
        }
    }    
    return retVal;
  }

  /**
   * Same extrapolation as fillInMissingTimeStamp, but it returns the date reached after the offset
   * from entry 0.
   */
  public String fillInMissingDateStamp (int index) {
    String retVal = "";
    String firstValidTime = "";
    
    if (Math.signum(index) == -1) {  // negative index
      MyTimeStamp ts = stored_timestamp.get(0);
      firstValidTime = ts.getTimeStamp();
      String firstValidDate = ts.getDateStamp();
      int offset = (myApplet.timerPollInterval / 1000)*(index);
      String tempDate = Common.AddOffsetToStringDate(firstValidDate, firstValidTime, offset, myApplet.getIntervalfunction());
      if (tempDate != "") {
        retVal = tempDate;
      }
    }
    else if (Math.signum(index) == 1) {  // positive index beyond the stored timestamps
        if (index >= TimerCycles) {
          MyTimeStamp ts = stored_timestamp.get(0);
          firstValidTime = ts.getTimeStamp();
          String firstValidDate = ts.getDateStamp();
          int offset = (myApplet.timerPollInterval / 1000)*(index);
          String tempDate = Common.AddOffsetToStringDate(firstValidDate, firstValidTime, offset, myApplet.getIntervalfunction());
          if (tempDate != "") {
            retVal = tempDate;
          }
        }
    }
    return retVal;
  }

  
  /**
   * Searches from the newest entry back, so with duplicate stamps the newest index is returned.
   * Returns -1 when nothing matches.
   */
  public int getTimeStampIndex (String timeStamp) {
    int index = -1;
    
    for (index = stored_timestamp.size() - 1; index >= 0 && !stored_timestamp.get(index).getTimeStamp().equals(timeStamp); index--);
    return index;
  }

  public int getTicksInDescriptionStep() { return TicksInDescriptionStep; }
  public void setTicksInDescriptionStep(int ticks) {TicksInDescriptionStep = ticks;}

  public boolean getInitTimeStampsDone() { return initTimeStampsDone;}

  /**
   * Returns how many poll ticks have elapsed in the current description period. Intervals 0-3 use
   * periods of 10, 20, 30 and 60 s. Intervals 4-9 use 2, 5, 10, 20, 30 and 60 min. Intervals 10
   * and 11 use 2 and 4 hours. When useZeroAsMax is false, a period boundary returns the full step
   * count instead of 0. An unknown interval returns 0. timerPollInterval below 1000 ms makes the
   * divisor 0 and the division throws.
   */
  public int calcElapsedTicksInDescriptionStep (Calendar cal, boolean useZeroAsMax, boolean printDebugMsg)
  {
      int nr = 0; // Number of ticks elapsed in the current Description step
      int hour = 0, min = 0, sec = 0;
      int function = myApplet.getIntervalfunction(); // Return what function Interval is in
      String InitTime = Common.now(cal, function, false);

      switch (function) {
        case 0:
        sec = cal.get(Calendar.SECOND) % 10; // Seconds elapsed in the current 10 second period
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;
        case 1:
        sec = cal.get(Calendar.SECOND) % 20; // Seconds elapsed in the current 20 second period
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;                
        case 2:
        sec = cal.get(Calendar.SECOND) % 30; // Seconds elapsed in the current 30 second period
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;                
        case 3:
        sec = cal.get(Calendar.SECOND); // Seconds elapsed in the current minute
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;
        case 4:
        min = cal.get(Calendar.MINUTE) % 2; // Check what current minute is modulo 2
        sec = cal.get(Calendar.SECOND) + (min * 60); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;        
        case 5:
        min = cal.get(Calendar.MINUTE) % 5; // Check what current minute is modulo 5
        sec = cal.get(Calendar.SECOND) + (min * 60); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;        
        case 6:
        min = cal.get(Calendar.MINUTE) % 10; // Check what current minute is modulo 10
        sec = cal.get(Calendar.SECOND) + (min * 60); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;        
        case 7:
        min = cal.get(Calendar.MINUTE) % 20; // Check what current minute is modulo 20
        sec = cal.get(Calendar.SECOND) + (min * 60); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;        
        case 8:
        min = cal.get(Calendar.MINUTE) % 30; // Check what current minute is modulo 30
        sec = cal.get(Calendar.SECOND) + (min * 60); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;        
        case 9:
        min = cal.get(Calendar.MINUTE) % 60; // Check what current minute is modulo 60
        sec = cal.get(Calendar.SECOND) + (min * 60); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000); // Then divide with PollInterval to see how many ticks so far elapsed
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep()); // get last, when useZeroAsMax is false
          }
        }
        break;        
        case 10:
        
        // Represent hour
        hour = cal.get(Calendar.HOUR_OF_DAY) % 2; // Check what current hour is modulo 2
        min  = cal.get(Calendar.MINUTE);
        sec  = cal.get(Calendar.SECOND) + ((min * 60) + (hour * 60 * 60)); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000);
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep());
          }
        }
        break;        
        case 11:
        
        // Represent hour
        hour = cal.get(Calendar.HOUR_OF_DAY) % 4; // Check what current hour is modulo 4
        min  = cal.get(Calendar.MINUTE);
        sec  = cal.get(Calendar.SECOND) + ((min * 60) + (hour * 60 * 60)); // Tick in nr of seconds ++
        nr = sec/(myApplet.timerPollInterval/1000);
        if (!useZeroAsMax) {
          if (nr == 0) {  // Zero means a full Description step
            nr = (myApplet.getDescriptionStepInGraph() * myApplet.getResolutionStep());
          }
        }
        break;        
        default:  // Should never get here
        break;
      }
      if (printDebugMsg) {
        EXOWebSys.LogMessage("calcElapsedTicksInDescriptionStep", "Funtion: "+function+", InitTime: "+InitTime+", TicksInLastDescriptionStep: "+nr+" in part: "+sec+" (seconds)");
      }
      return nr; 
  }

  
}
