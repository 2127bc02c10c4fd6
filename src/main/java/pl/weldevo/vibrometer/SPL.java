/*
 * Runs the vibration meter screen. Accelerometer events, registered in onResume and unregistered
 * in onPause, keep currentValue updated. While measuring is on, a Handler tick every 150 ms pushes
 * that value to the graph, shows it divided by 4 and updates the max and average; every eleventh
 * tick it also names the level band. The power toggle starts or stops the tick and resets the
 * figures. Back and the settings button open a popup menu for quitting, links, about, calibration
 * and, when ConstRodo.isIsInEea() is true, a consent reset. The calibration percentage is kept in
 * the "settings" preferences and reloaded on each resume.
 */
package pl.weldevo.vibrometer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import pl.weldevo.netigenapi.BaseBannerActivity;
import pl.weldevo.netigenapi.Utils;
import pl.weldevo.rodo.ConstRodo;

public class SPL extends BaseBannerActivity implements SensorEventListener {

    // powtarzanie animacji
    Handler handler;
    Runnable updatesRunnable;
    private GraphView graph;
    private SensorManager sensorManager=null;
    private int screenHeight; 
    
    // zmiana parametrow zeby dobrze dzialalo
    public int CALIBRATE = 120;
    private static final int REFRESH_TIME = 150;
    
    private static final String CALIB = "calib";
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;
    
    // grafika
    Drawable togle_on;
    Drawable togle_off;
    TextView tv;
    TextView ekranik;
    ImageView pow_togle;
    ImageView but_settings;
    /**
     * True while measuring is off. The screen starts in this state, so the first toggle tap starts
     * the tick.
     */
    boolean stopped=true;
    float currentValue;
    /**
     * Running figures in displayed units (reading / 4). Switching the toggle off resets them to 0
     * and 1.
     */
    float maxValue=0;
    float avgValue=1;
    
    PopupWindow pw = null;
    PopupWindow apw = null;
    PopupWindow acw = null;
    
    
    @Override
	public RelativeLayout getBannerRelativeLayout() {
		return findViewById(R.id.adsLayout);
	}    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        togle_on =  getResources().getDrawable(R.drawable.on);
        togle_off =  getResources().getDrawable(R.drawable.off);

        // These lookups find views only if the content view is in place once super.onCreate
        // returns.
        ekranik = findViewById(R.id.vib_name);
        tv = findViewById(R.id.miernik);
        pow_togle = findViewById(R.id.power);
        but_settings = findViewById(R.id.but_settings);
        
        initUpdateHandler();
        
        pow_togle.setOnClickListener(
                v -> {


                    if(stopped) {
                        stopped=false;
                        pow_togle.setImageDrawable(togle_on);
                        startUpdateHandler();						
                    }
                    else {
                        stopped=true;
                        pow_togle.setImageDrawable(togle_off);
                        stopUpdateHandler();
                        maxValue= 0;
                        avgValue = 1;
                        tv.setText("0.00");
                    }
                });

        but_settings.setOnClickListener(view -> onBackPressed());



        tv.setText("0.00");
        // Sizes are in pixels, taken from the screen height: 0.13 * 0.7 = 9.1% for the reading and
        // 2.1% for the band label. On a 1920 px screen that gives 174.72 px and 40.32 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.13f * .7f);
        ekranik.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.07f * .3f);
        Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");        
        tv.setTypeface(font);
        
        graph = findViewById(R.id.graph_view);
        
        setDevice();
        
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
        // appPrefs must be set here because onResume, which runs after onCreate, reads the
        // calibration from it.
        appPrefs = this.getSharedPreferences("settings", MODE_PRIVATE);
    	editor = appPrefs.edit();
    }
    
 // metoda sprawdzajaca model urzadzenia i jak potrzeba ustawiajaca flage
    private void setDevice() {
    	String deviceName = getDeviceName();   	
    	// The first word of the name is compared case-sensitively, and the flag is only ever set
    	// to true here.
    	String[] parts = deviceName.split(" ");
    	String maker = parts[0];
    	if (maker.compareTo("Samsung") == 0 || maker.compareTo("HTC") == 0) GraphView.isSamsung = true;
	}

	public String getDeviceName() {
    	  String manufacturer = Build.MANUFACTURER;
    	  String model = Build.MODEL;
    	  // startsWith is case-sensitive. For example, manufacturer "samsung" with a model that
    	  // does not start with it yields "Samsung " followed by the model.
    	  if (model.startsWith(manufacturer)) return capitalize(model);
    	  else return capitalize(manufacturer) + " " + model;
    	}

 	private String capitalize(String s) {
    	  if (s == null || s.length() == 0) return "";
    	  char first = s.charAt(0);
    	  if (Character.isUpperCase(first)) return s;
    	  else return Character.toUpperCase(first) + s.substring(1);   	  
    	}
    
    // zatrzymanie i startowanie aktualizacji pomiaru
    public void stopUpdateHandler() {
        // removeCallbacks drops every pending post of the runnable, which ends the
        // self-rescheduling loop.
        handler.removeCallbacks(updatesRunnable);
    }

    public void startUpdateHandler() {
        // The first tick comes 100 ms after start; each tick then schedules the next one itself.
        handler.postDelayed(updatesRunnable, 100);
    }
    
    public void initUpdateHandler() {
        // The Handler is created once and tied to the looper of the creating thread, here the main
        // thread, so ticks can update the views.
        if (handler == null) {
        	handler = new Handler();
        }
        updatesRunnable = new Runnable() {
        	// Counts ticks down from 11 so caseName runs on every eleventh tick, about every 1.65
        	// s at 150 ms.
        	public int ncc=11;
        	
        	public void run() {
   
            	graph.addDataPoint(currentValue);
                String ss = String.format("%.2f", currentValue/4f);
                tv.setText(ss);
                
                countValues(currentValue/4f);
                
                ncc--;
                if (ncc == 0) {
        			caseName(currentValue/4f);
                	ncc=11;
                }
                
            	handler.postDelayed(updatesRunnable, REFRESH_TIME);
        	}
        };
    }
    
    public void countValues(float maa) {
        if (maxValue < maa) maxValue = maa;
        // The average is the midpoint of the running max and the latest value, not a mean over
        // time: a max of 3 and a value of 1 give 2.
        avgValue = (maxValue + maa)/2f;
    }
    
    public void caseName(float maax) {
        
        String sElement = null;
        int argbColor = 0;

        // Bands are checked from the top down with inclusive upper limits, so 5.0 falls in the
        // second band and 6.3 in the third. Each colour has alpha 150.
        if (maax <= 2) {
        	sElement = getString(R.string.sc12);
            argbColor = Color.argb(150, 108, 221, 255);
        } else if (maax <= 5) {
        	sElement = getString(R.string.sc35);
            argbColor = Color.argb(150, 83, 255, 124);
        } else if (maax <= 7) {
        	sElement = getString(R.string.sc67);
            argbColor = Color.argb(150, 255, 254, 110);
        } else if (maax <= 9) {
        	sElement = getString(R.string.sc89);
            argbColor = Color.argb(150, 255, 175, 51);
        } else {
        	sElement = getString(R.string.sc10);
            argbColor = Color.argb(150, 255, 25, 50);
        }
        // String.format uses the default locale, so the decimal mark may be a comma. The label
        // shows the band name followed by the average and max.
        String savg = String.format("%.2f", avgValue);
        String smax = String.format("%.2f", maxValue);
        ekranik.setText(sElement +"\n\n avg: "+savg + "\t max: "+smax);
        ekranik.setBackgroundColor(argbColor);
    }

    @Override
    public void onBackPressed() {
        // Back opens the menu instead of leaving; doBackPress reaches the default back behaviour
        // for the quit item.
        menuExit();
    }
    

    public void doBackPress() {
        super.onBackPressed();
    }
    
    // --------------------------------- MENU WYBORU ---------------------------------
    
    private void menuExit() {

        LayoutInflater menuLayout = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = menuLayout.inflate(R.layout.exit, null);

        pw = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable popup close on an outside touch on older
        // Android versions.
        pw.setBackgroundDrawable(new BitmapDrawable());

        //Wyjscie z programu
        layout.findViewById(R.id.quit).setOnClickListener(
                v -> {
                    // Each item dismisses the popup and clears pw before acting; the dismiss
                    // listener also clears it.
                    pw.dismiss();
                    pw = null;
                    doBackPress();
                    finish();
                });

        //Ocen aplicacje
        layout.findViewById(R.id.rate).setOnClickListener(
                v -> Utils.openMarketLink(this, getPackageName()));

        //Strona facebook programisty
        layout.findViewById(R.id.facebook).setOnClickListener(
                v -> {					
                    pw.dismiss();
                    pw = null;
                    goUrl(R.string.facebook_url);
                });

        //Strona framework programisty
        layout.findViewById(R.id.website).setOnClickListener(
                v -> {
                    pw.dismiss();
                    pw = null;
                    goUrl(R.string.website_url);
                });

        //O programie
        layout.findViewById(R.id.about).setOnClickListener(
                v -> {
                    pw.dismiss();
                    pw = null;
                    menuAbout();
                });

        //Kalibracja
        layout.findViewById(R.id.calibrete).setOnClickListener(
                v -> {
                    pw.dismiss();
                    pw = null;
                    menuCalibrate();
                });        
        
        View vResetAds = layout.findViewById(R.id.resetAds);
        // The consent reset item is shown only when ConstRodo.isIsInEea() is true and is hidden
        // otherwise.
        if(ConstRodo.isIsInEea()) {
            vResetAds.setOnClickListener(v -> ConstRodo.resetRodoSetings(this, SplashActivity.class));
        }
        else {
            vResetAds.setVisibility(View.GONE);
        }

        pw.setOnDismissListener(() -> pw = null);

        pw.setFocusable(true);
        pw.showAtLocation((View) this.findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }

    // menu o programie
    private void menuAbout() {

        LayoutInflater aboutLayout = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View aboutlayout = aboutLayout.inflate(R.layout.about, null);

        apw = new PopupWindow(aboutlayout, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        apw.setBackgroundDrawable(new BitmapDrawable());

        aboutlayout.findViewById(R.id.buttonOK).setOnClickListener(
                v -> {
                    apw.dismiss();
                    apw = null;
                    
                });

        apw.setFocusable(true);
        apw.showAtLocation((View) this.findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }

    // menu wyboru kalibracji
    private void menuCalibrate() {

        LayoutInflater aboutLayout = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View aboutlayout2 = aboutLayout.inflate(R.layout.calibrate, null);

        acw = new PopupWindow(aboutlayout2, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        acw.setBackgroundDrawable(new BitmapDrawable());
        
        final TextView tx_mod = aboutlayout2.findViewById(R.id.modif);
        String mod_txt = "multiply: "+CALIBRATE+" %";
        tx_mod.setText(mod_txt);

        final SeekBar bar = aboutlayout2.findViewById(R.id.calib_bar);        
        // The bar holds the percentage minus 50: 120 shows as 70, and saving adds the 50 back.
        bar.setProgress(CALIBRATE-50);        

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seek, int prog, boolean fromT) {
                String txt = "multiply: "+(50+prog)+" %";
                tx_mod.setText(txt);
            }
        });
        
        //Ok -> zapisz wartosc kalibracji
        aboutlayout2.findViewById(R.id.cal_ok).setOnClickListener(
                v -> {
                    acw.dismiss();
                    acw = null;
                    // The new value takes effect at once through the field and is also stored, so
                    // onResume reloads the same value. Cancel leaves both unchanged.
                    CALIBRATE = bar.getProgress();
                    CALIBRATE +=50;
                    editor.putInt(CALIB, CALIBRATE).apply();
                });

        //anuluj
        aboutlayout2.findViewById(R.id.cal_cancel).setOnClickListener(
                v -> {
                    acw.dismiss();
                    acw = null;
                });

        acw.setFocusable(true);
        acw.showAtLocation((View) this.findViewById(R.id.lay_root), Gravity.CENTER, 0, 0);
    }
    
    
	private void goUrl(int urlId) {					
		String sUrl = getString(urlId);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(sUrl));
		// If no app can open the link, a short toast is shown instead.
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException eex)
		{
			Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT ).show();
		}
	}

    // metoda nasluchu akcelerometru
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events reach the calculation; other sensor types are ignored.
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            getAccelerometer(event);
            break;        
        }
    }
    
    // sila drgan: logarytm z modulu przyspieszenia pomniejszonego o grawitacje, przeskalowany kalibracja
    private void getAccelerometer(SensorEvent event) {
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        
    	// Worked example with CALIBRATE 120: a magnitude of 10.80665 gives v = 1 and value 10.
    	// Then ln 10 = 2.303, times 5 is 11.51, and times 1.2 is 13.82, shown as 3.45. Because abs
    	// comes after the log, a value of 0.1 gives the same 11.51 as 10.
    	float v = (float) Math.sqrt(x * x + y * y + z * z);
    	v = v - SensorManager.GRAVITY_EARTH;
        float value = 10 * v;
        currentValue = (float) Math.log(Math.abs(value));
        currentValue *= 5;
        currentValue = Math.abs(currentValue);
        currentValue = currentValue * (CALIBRATE*0.01f);
   }
    
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }    
    
    @Override
    protected void onResume() {
        super.onResume();
        // The default of 120 applies until a calibration is saved.
        CALIBRATE = appPrefs.getInt(CALIB, 120);
        // SENSOR_DELAY_GAME asks for frequent updates. Each one overwrites currentValue, and the
        // tick samples only the latest.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        // The tick removed in onPause starts again if measuring was on.
        if (!stopped) startUpdateHandler();
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        // stopped stays unchanged here, so onResume knows whether to restart the tick.
        stopUpdateHandler();
    }
    
    
	/**
	 * These overrides give the base activity the ad ids from Const, the layout to show and single
	 * full-screen mode.
	 */
	@Override
	public String getAdmobAppID()
	{
		return Const.ADMOB_APP_ID;
	}

	@Override
	public String getBannerId()
	{
		return Const.BANNER_ID;
	}

	@Override
	public int getContentViewID()
	{
		return R.layout.miernik_layout;
	}

	@Override
	public String getFullScreenId()
	{
		return Const.FULL_SCREEN_ID;
	}

	@Override
	public boolean isMultiFullScreenApp() {
		return false;
	}

}
