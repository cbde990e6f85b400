package com.jaltalix.farsisms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalix.farsisms.arabicutil.ArabicUtilities;
import com.jaltalix.farsisms.arabicutil.Utility;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends Activity 
{
    ListView LstMessages;
    
    // Handler For Updating UI
    final Handler CallBackHandler = new Handler();
    
    //Default Settings
	int 		NoMsgToShow  		= 0;
	boolean	 	RemoveLatinChars	= true;
	boolean	 	RemoveSpecialChars	= true;
	boolean	 	RemoveNumbers		= true;
	int			TxtDirection		= 0;	
	boolean 	reshapeDirection	= false;
	boolean 	DoPause	= false;		
    
	private ProgressDialog m_ProgressDialog = null; 
    private MessageAdapter m_adapter;
    private ArrayList<SmsItem> m_Messages	 = null;
    private String Title	 = "";
    private Thread m_ScanThread = null;
    
    @Override public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        Title   = getTitle().toString();
        m_Messages = new ArrayList<SmsItem>();
        this.m_adapter = new MessageAdapter(this, R.layout.row, m_Messages);
        LstMessages = (ListView)findViewById(R.id.LstMessages);
        LstMessages.setAdapter(this.m_adapter);
        LstMessages.setEmptyView(findViewById(R.id.TxtEmpty));
      
        BuildSettingsUI();
        // Settings must be read before the scan starts, because the worker reads NoMsgToShow as
        // its limit.
        GetSettings();
        LoadInboxSMS(0);
		DoPause            = false;          
        // The worker's runnables are queued on the main thread and cannot run until onCreate
        // returns, so this field is set before returnRes or StopProgress read it.
        m_ProgressDialog = ProgressDialog.show(MainActivity.this,"Please wait...", "Seaching for farsi SMS ...", true);
       	Toast.makeText(getBaseContext(), "Select SMS to read/save." ,Toast.LENGTH_SHORT).show();

        AdView obj = (AdView)findViewById(R.id.adView);
       	obj.loadAd(new AdRequest());
        
        SendStat();
    }

    
    @SuppressLint("DefaultLocale") 
    private void SendStat()
    {
    	try
    	{
    		// Fire-and-forget: runs off the UI thread, and any failure is ignored so it cannot
    		// affect the activity.
    		Thread ThreadObj = new Thread() 
    		{
    			public void run() 
    			{
					try
					{
						Utility.PostStat(getBaseContext());
					}
					catch (Exception Exp) { } 
    			}
    		};
    		ThreadObj.start();
		} 
    	catch (Exception Exp) { } 
    }
    
    
    
    public void onResume()
    {
    	super.onResume();
		DoPause            = false;       
		// Only a change in the message count triggers a reload. Changes to the other settings take
		// effect on the next manual refresh.
		if (SettingsChanged())
		{
			RefreshOnClick();
		}
    }
    
    @Override public void onPause() 
    { 
    	super.onPause();
        DoPause = true;          
    }
    
 
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
    	    case R.id.MnitmRefresh:
    	    	RefreshOnClick();
    	        return true;
    	        
    	    case R.id.MnitmSettings:
    	    	SettingsOnClick();
    	        return true;

    	    case R.id.MnitmExit:
    	    	ExitOnClick();
    	        return true;
    	        
    	    default:
    	        return super.onOptionsItemSelected(item);
        }
    }
    
    
    private void ExitOnClick()
    {
    	try 
    	{ 
			finish();
		}
		catch (Exception ex) 
		{
			Log.d("ExitOnClick : " + ex.getMessage(), "FarsiSms");
		}
    }
    
    private void SettingsOnClick()
    {
      	try 
      	{ 
			Intent SettingsActivityObj = new Intent(this, com.jaltalix.farsisms.SettingsActivity.class);
			startActivity(SettingsActivityObj);
		}
		catch (Exception ex) 
		{
			Log.d("SettingsOnClick : " + ex.getMessage(), "FarsiSms");
		}
    }
    
    
    @SuppressLint("DefaultLocale") private void RefreshOnClick()
    {
    	try 
    	{
			m_ProgressDialog = ProgressDialog.show(MainActivity.this,"Please wait...", "Seaching for farsi SMS ...", true);
			GetSettings();
	    	LoadInboxSMS(0);
		}
		catch (Exception ex) 
		{
			Log.d("RefreshOnClick : " + ex.getMessage(), "FarsiSms");
		}
    }
    
    @SuppressLint("DefaultLocale") private String GetPersonNameFromContactId(int ContactId)
    {
    	// "NA" is returned when the contact is missing or the lookup fails. getView looks for this
    	// exact value to show the number instead.
    	String RetVal 	= "NA";
    	Cursor cur = null;
		try
		{
			Uri myContactURI = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(ContactId));
			cur = getContentResolver().query(myContactURI, null, null, null, null);
			// if contact is found
	        if (cur != null && cur.getCount() > 0) 
	        {
	        	// Only the first matching row is used.
	        	cur.moveToFirst();
	        	RetVal = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	        }			
		} 
		catch (Exception ex) 
		{	
			RetVal = "NA";
			Log.d("GetPersonNameFromContactId : " + ex.getMessage(), "FarsiSms");
		} 
		finally
		{
			if (cur != null) cur.close();
		}
		
		return RetVal;
    }
    
    @SuppressLint("DefaultLocale") private boolean SettingsChanged()
    {
    	boolean RetVal 					= false;
    	int 	NewNoMsgToShow			= 20;
		SharedPreferences MysharedPreferencesObj =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (MysharedPreferencesObj != null)
		{
			// The stored value must be a decimal string; Integer.valueOf throws on anything else.
			// The default is 20 when nothing is stored.
			NewNoMsgToShow 		= Integer.valueOf(MysharedPreferencesObj.getString("list_NoMsgToShow", "20"));
		}
		if (NewNoMsgToShow != NoMsgToShow)
		{
			RetVal = true;
		}
		return RetVal;
    }
    
    
    @SuppressLint("DefaultLocale") private void GetSettings()
    {
		SharedPreferences MysharedPreferencesObj =  PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (MysharedPreferencesObj != null)
		{
			NoMsgToShow 		= Integer.valueOf(MysharedPreferencesObj.getString("list_NoMsgToShow", "20"));
			RemoveLatinChars 	= MysharedPreferencesObj.getBoolean("chkb_RemoveLatinCharacter", true);
			RemoveSpecialChars	= MysharedPreferencesObj.getBoolean("chkb_RemoveSpecialCharacter", true);
			RemoveNumbers		= MysharedPreferencesObj.getBoolean("chkb_RemoveNumbers", true);
			TxtDirection		= Integer.valueOf(MysharedPreferencesObj.getString("list_TxtDirection", "0"));
		}
	}
    
    
    private void BuildSettingsUI()
    {
    	try
    	{
    		LstMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
    			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
                {
                    // Slows the running scan while the message viewer is open. onResume sets it
                    // back to false.
                    DoPause            = true;          
                    
                    SmsItem MyListItem = (SmsItem) LstMessages.getItemAtPosition(position);

                    Intent MessageViewActivityObj = new Intent(MainActivity.this, com.jaltalix.farsisms.MessageViewActivity.class);
                    MessageViewActivityObj.putExtra("FS_PARAM_Body"			,MyListItem.Body.toString());
                    MessageViewActivityObj.putExtra("FS_PARAM_SenderName"	,MyListItem.SenderName.toString());
                    MessageViewActivityObj.putExtra("FS_PARAM_SenderNumber"	,MyListItem.SenderNumber.toString());
                    // Every value is sent as a string, so the receiving activity has to parse the
                    // numeric ones back.
                    MessageViewActivityObj.putExtra("FS_PARAM_ContactId"		,String.valueOf(MyListItem.ContactId));
                    MessageViewActivityObj.putExtra("FS_PARAM_SmsShowDate"	,MyListItem.SmsShowDate.toString());
                    MessageViewActivityObj.putExtra("FS_PARAM_threadId"		,String.valueOf(MyListItem.threadId));
                    MessageViewActivityObj.putExtra("FS_PARAM_MsgId"			,String.valueOf(MyListItem.MsgId));
                    MessageViewActivityObj.putExtra("FS_PARAM_DateTime"		,String.valueOf(MyListItem.DateTime));
        			startActivity(MessageViewActivityObj);                     
                }
            });	
        }
    	catch (Exception e) 
    	{
			Log.d("FarsiSms", e.getMessage());
		}     
    }
    
    
    /**
     * Runs the scan on a worker thread. A start date of 0 means every inbox message is read; rows
     * come newest first, so the list fills in that order.
     */
    @SuppressLint("DefaultLocale") private synchronized void LoadInboxSMS(final long _LastKnownMsgDate)
    {
		final Thread PreviousScan = m_ScanThread;
		Thread thread = new Thread() 
		{
			public void run() 
			{
				Cursor cur = null;
				try 
				{	
					// A refresh waits for the scan before it to end, then clears what that scan
					// listed, as LoadInboxSMS(0) reads the whole inbox again.
					if (PreviousScan != null)
					{
						PreviousScan.join();
					}
					CallBackHandler.post(new Runnable() 
			        {
						public void run() 
			            {
				            m_adapter.clear();
			            }
			        });
				    Uri uriSMSURI 		= Uri.parse("content://sms/inbox");
				    String Where		= "date > " + String.valueOf(_LastKnownMsgDate);
				    String Order 		= "date desc";//ascending order by default
				    cur 				= getContentResolver().query(uriSMSURI, null, Where , null, Order); 
				    if(cur!= null && cur.getCount()>0)
				    { 				           
				    	final int count 	= cur.getCount();
						cur.moveToFirst();
						long 	SmsDate			= 0;
						int  	threadId		= 0;
						int  	MsgId			= 0;
						String 	message			= "";
						String 	smsNumber		= "";
						String 	person			= "";
						int 	ContactId 	= 0;
						int 	counter			= 0;

						for(int i=0;i<count;i++)
						{	
							SmsDate 		= Long.parseLong(cur.getString(cur.getColumnIndex("date")));
							threadId		= cur.getInt(cur.getColumnIndex("thread_id"));
							MsgId			= cur.getInt(cur.getColumnIndex("_id"));
							message			= cur.getString(cur.getColumnIndex("body"));
							smsNumber		= cur.getString(cur.getColumnIndex("address"));
							ContactId 		= cur.getInt(cur.getColumnIndex("person"));
							// Copied into a final local because the posted Runnable can only
							// capture final values. For example, the title shows "SMS (3 of 40)"
							// for the third of 40 rows.
							final int Index = i + 1;
							CallBackHandler.post(new Runnable() 
					        {
								public void run() 
					            {
						            setTitle(Title + " - Searching...  SMS (" + String.valueOf(Index) + " of " + String.valueOf(count) + ")");
					            }
					        });
							// While another screen is in front, each message costs an extra 100
							// ms, so the scan slows down instead of competing with it.
							if (DoPause)
							{
					           	Thread.sleep(100);
							}
							if (ArabicUtilities.hasArabicWords(message) == true)
							{
								Log.d("FarsiSms", "FaMsg : " + message);
								// A fresh list each time, so m_Messages no longer refers to the
								// list the adapter was built on. If they were the same list,
								// returnRes would add into the list it is iterating and never
								// finish.
								m_Messages = new ArrayList<SmsItem>();
								// Resolve contact name
								person = GetPersonNameFromContactId(ContactId);
								// Create new object
								SmsItem SmsItemObj	= new SmsItem(SmsDate, person, ContactId, threadId, MsgId, smsNumber, message);
								if (m_Messages.contains(SmsItemObj) == false)
								{
									m_Messages.add(SmsItemObj);
									runOnUiThread(returnRes);
									// wait until the UI thread has moved the item into the adapter
									while(m_Messages.size() > 0)
									{
						           		Thread.sleep(100);
									}
									// Only messages with Arabic words count toward the limit. With
									// the default of 20, the scan stops after the 20th one found,
									// even if more rows remain.
									counter = counter + 1;
									if (counter >= NoMsgToShow)
									{
										break;
									}
								}
							}
							else
							{
								Log.d("FarsiSms", "EnMsg : " + message);
							}	
							if (cur.moveToNext() == false)
							{
								break;
							}
						}
				    }
				}
				catch (Exception ex) 
				{
					Log.d("LoadPendingSMS : " + ex.getMessage(), "FarsiSms");
				}
				finally
				{
					if (cur != null) cur.close();
				}
				// Reached on success, on an empty result and after an exception alike, so the
				// dialog is always dismissed and the title reset.
				runOnUiThread(StopProgress);	
				CallBackHandler.post(new Runnable() 
		        {
					public void run() 
		            {
			            setTitle(Title);
		            }
		        });
            }
        };
		m_ScanThread = thread;
		thread.start();
    }
    
    
    private class MessageAdapter extends ArrayAdapter<SmsItem> 
    {
    	Context 				mContext;
    	private ArrayList<SmsItem> 	items;
    	
        public MessageAdapter(Context context, int textViewResourceId, ArrayList<SmsItem> items) 
        {
                super(context, textViewResourceId, items);
                mContext 	= context;
                this.items 	= items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                // A recycled row is reused, so every field below is set again, including the
                // image, to replace the previous row's content.
                View v = convertView;
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.row, null);
                }
                
                // Reads the adapter's own backing list, which returnRes fills through add.
                SmsItem Msg = items.get(position);
                if (Msg != null) 
                {
                	ImageView ImgView 	= (ImageView) v.findViewById(R.id.ContactImgView);
                    TextView tt			= (TextView) v.findViewById(R.id.toptext);
                    TextView msg		= (TextView) v.findViewById(R.id.bodytext);
                    TextView bt 		= (TextView) v.findViewById(R.id.bottomtext);

                    if (tt != null) 
                    {
                    	// Falls back to the sender's number when GetPersonNameFromContactId found
                    	// no name.
                    	if (Msg.SenderName.equalsIgnoreCase("NA") == true)
                    	{
                            tt.setText(""+ Msg.SenderNumber);                            
                    	}
                    	else
                    	{
                            tt.setText(""+ Msg.SenderName);  
                    	}
                    }
                    if (msg != null) 
                    {
                        msg.setText(""+ Msg.Body);  
                    }
                    if (bt != null) 
                    {
                        bt.setText(""+ Msg.SmsShowDate);  
                    }
                    
                    if (ImgView != null)
                    {
                    	// The photo is decoded on the UI thread each time a row is shown.
                    	Bitmap Tmp = getContactPhoto(Msg.ContactId);
                    	if (Tmp != null)
                    	{
                            ImgView.setImageBitmap(Tmp);                       
                    	}
                    	else
                    	{
                            ImgView.setImageResource(R.drawable.ic_contact_picture);                               
                    	}
                	}
                }
                return v;
        }
        
    	/**
    	 * Returns null when the contact has no photo; the caller then shows the default picture.
    	 */
    	private Bitmap getContactPhoto(int ContactId)
    	{
    		Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ContactId);
    		if (photoUri != null) 
    		{
    			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), photoUri);
    			if (input != null) 
    			{
    				Bitmap Tmp = BitmapFactory.decodeStream(input);
    				try { input.close(); } catch (java.io.IOException ex) { }
    				return Tmp;
    			}
            } 
    		else 
            {
    			Log.d(getClass().getSimpleName(), "No photo Uri");
            }
    		return null;
    	}
    }
    
    
    
    private Runnable returnRes = new Runnable() 
    {
		public void run() 
        {
        	if(m_Messages != null && m_Messages.size() > 0)
            {
        		for(int i=0;i<m_Messages.size();i++)
        		{
            		m_adapter.add(m_Messages.get(i));
            	}
        		m_Messages.clear();
        	}
            m_adapter.notifyDataSetChanged();
            // Dismissed as soon as the first match is shown. StopProgress dismisses it again when
            // the scan ends, including when nothing matched.
            m_ProgressDialog.dismiss();
        }
    };
    
    
    private Runnable StopProgress = new Runnable() 
    {
		public void run() 
        {
        	// Counts every item the adapter holds after the scan, so a refresh reports only the
        	// new result because the adapter was cleared first.
        	int counter = m_adapter.getCount();
        	Toast.makeText(getBaseContext(), String.valueOf(counter) + " SMS found." ,Toast.LENGTH_SHORT).show();
            m_ProgressDialog.dismiss();
        }
    };
}
