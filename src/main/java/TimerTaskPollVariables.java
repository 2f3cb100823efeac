/*
 * Each run pauses the shared poll thread and checks the controller link. If the link is up, it
 * adds each valid signal it scans to a one-shot read collection, fires the read once, then deletes
 * the collection; in debug mode random values replace the read. If the link is down, each found
 * signal's last value becomes NaN. Afterwards the poll thread is restarted, and repeated failures
 * trigger a reconnect unless the poll-thread manager is running.
 */
import java.util.Random;
import java.util.TimerTask;

public class TimerTaskPollVariables extends TimerTask
{
	private LineChart			myApplet						= null;
	/**
	 * Failed connection checks seen while the poll-thread manager is stopped; reset once it
	 * reaches 4.
	 */
	private int					reconnectCounter				= 0;
	/**
	 * Set only between creating and deleting the collection in run; an exception in between leaves
	 * it set, so cancel can delete it.
	 */
	private Object				mCollectionHandle				= null;
    // counts successful polls; every 12th poll the temporary password cookie is processed
    private int                 tempCookieCounter               = 0;

	public TimerTaskPollVariables ( LineChart applet )
	{
		myApplet = applet;
	}

	@Override
    public void run ()
	{
		try
		{
			boolean fire = false;
			boolean checkConnection = false;
			EXOWebSys.stopPollThread ( false, true );
			if ( EXOWebSys.mEXOline.checkConnection() )
			{
				mCollectionHandle = EXOWebSys.createOneShotCollection ( hashCode() );

				int numSig = myApplet.MySignals.size();
				// Counts signals found so far, and the loop stops once it reaches
				// getCurrentNumberOfSignals(). For example, with 3 signals in slots 0, 2 and 5 the
				// scan ends after slot 5, and with none it scans nothing.
				int curSig = 0;

				// at most 8 signal slots are scanned
				for ( int i=0; i<myApplet.MAX_SIGNALS_AND_TABLEROWS && curSig <= myApplet.getCurrentNumberOfSignals() - 1; i++ )
				{
					Object oKey = Common.GenerateKey ( i, 0 );
					Signal sig = myApplet.MySignals.get ( oKey );
					if ( sig != null )
					{
						curSig++;
						if ( sig.getVariableOK() == true )
						{
							if(myApplet.bAddDebugValues){
								Random rn = new Random();
								// nextDouble lies in [0,1), so slot i gets a value in [2,
								// 8*(i+1)+2), for example [2,18) for slot 1.
								Double d = rn.nextDouble() * 8.0 * (i + 1) + 2.0;
								sig.setLastValue (  d );
							}
							else{
								EXOWebSys.addVariableOneShot ( mCollectionHandle, sig, Common.callbackKEY_RealTimeChart, sig.getIndex(), 0, sig.getVariableStr(), sig.getTitle() );
								fire = true;
							}
						}
					}
				}
				// Commands are built and fired only if at least one variable was added, but the
				// collection is deleted below either way.
				if ( fire )
				{
					EXOWebSys.buildOneShotCommands ( mCollectionHandle );
					if ( !EXOWebSys.fireReadOneShot ( mCollectionHandle, true ) )
					{
						EXOWebSys.LogMessage ( this.myApplet.getName(), "Can not read visible/system variables!" );
						checkConnection = true;
					}
                    tempCookieCounter++;
                    if(tempCookieCounter % 12 == 0) {
                        EXOWebSys.processTempPassCookie(myApplet, false);
                        tempCookieCounter = 0;
                    }
				}
				EXOWebSys.deleteOneShotCollection ( mCollectionHandle );
				mCollectionHandle = null;
			}
			else
			{
				checkConnection = true;
				// Set all last measured values to NaN (not a number) to indicate no communication with the controller
				int curSig = 0;
				// Walks the same slots as the read loop; with zero signals the bound 0 <= -1 stops
				// it at once.
				for ( int i=0; i<myApplet.MAX_SIGNALS_AND_TABLEROWS && curSig <= myApplet.getCurrentNumberOfSignals() - 1; i++ )
				{
					Object oKey = Common.GenerateKey ( i, 0 );
					Signal sig = myApplet.MySignals.get ( oKey );
					if ( sig != null ){
						sig.setLastValue (  Double.NaN );
					}
				}
			}
			EXOWebSys.startPollThread();
			if ( checkConnection )
			{
				// Waits 100 ms before asking the poll-thread manager whether it is running; if it
				// is, reconnecting is left to it and only a message is logged.
				Thread.sleep(100);
				boolean WebSysDoTheReconnect = false;
				if ( (EXOWebSys.myPollThreadManager != null) && !(EXOWebSys.myPollThreadManager.isPollThreadStopped()) ) WebSysDoTheReconnect = true;
				if ( !WebSysDoTheReconnect )
				{
					reconnectCounter++;
					// Runs 1 to 3 only count, and run 4 logs and reconnects. The counter is reset
					// even when a reconnect is already under way.
					if ( reconnectCounter >= 4 )
					{
						String msg = "Connection lost with the controller " + EXOWebSys.mEXOline.network.getHost() + ", will automatically reconnect...";
						EXOWebSys.LogMessage ( this.myApplet.getName(), msg );
						if ( EXOWebSys.bReconnecting == false )
						{
							EXOWebSys.ReconnectToController( myApplet );
							if ( EXOWebSys.mEXOline.checkConnection() )
							{
								msg = "Successfully reconnected to " + EXOWebSys.mEXOline.network.getHost() + "!";
							}
							else
							{
								// The first byte of the extended answer is used as the error code;
								// 0x1a and 0x59 get their own messages, and other codes go through
								// getConsoleErrorText.
								final byte b[] = EXOWebSys.mEXOline.getExtendedComAnsw();
								final int errCode = b[0];
								if ( errCode == 0x1a )
								{
									msg = "Could not reconnect to " + EXOWebSys.mEXOline.network.getHost() + " (wrong password)!";
								}
								else if ( errCode == 0x59 )
								{
									msg = "Could not reconnect to " + EXOWebSys.mEXOline.network.getHost() + " (no valid connection)!";
								}
								else msg = "Could not reconnect to " + EXOWebSys.mEXOline.network.getHost() + "Error: " + EXOWebSys.getConsoleErrorText( errCode );
							}
							EXOWebSys.LogMessage ( myApplet.getName(), msg );
						}
						reconnectCounter = 0;
					}
				}
				else
				{
					EXOWebSys.LogMessage ( this.myApplet.getName(), "EXOWebSys will do the reconnect soon..." );
				}
			}
		}
		catch ( Exception e )
		{
			EXOWebSys.LogMessage ( this.myApplet.getName(), "Poll of the signals failed: " + e.getMessage() );
			EXOWebSys.startPollThread();
		}
	}
	@Override
    public boolean cancel ()
	{
		boolean back = false;
		// Deletes a collection still held by run, then performs the normal TimerTask cancellation
		// and returns its result.
		if ( mCollectionHandle != null )
		{
			EXOWebSys.deleteOneShotCollection ( mCollectionHandle );
		}
		back = super.cancel();
		return ( back );
	}
}
