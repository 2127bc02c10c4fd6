/*
 * Draws a scrolling trace over a labelled grid. addDataPoint appends three values per sample: 40,
 * 40 plus the sample and 40 minus it. Once more than 130 values are held it trims the three
 * oldest, then requests a redraw. onDraw runs drawGraphFrame first, because that pass sets w, h
 * and grayPaint, which drawData then uses. The newest value sits at five sixths of the width and
 * older ones step left.
 */
package pl.weldevo.vibrometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

public class GraphView extends View {

   Vector<Float> data;
   private Paint whitePaint;
   private Paint redPaint;
   private Paint grayPaint;
   int w, h;
   /**
    * Nine labels from top to bottom, one per 10% of height. The centre 0.0 is where the baseline
    * 40 is drawn, so a sample of 10 reaches the 2.5 line. That matches SPL's displayed value of
    * sample / 4.
    */
   String[] gridLabels = { "10.0 ", "7.5 ", "5.0 ", "2.5 ", "0.0 ", "2.5 ", "5.0 ", "7.5 ", "10.0 " };
   int vLineSpace=9;
   private float textSize = 15;
   public static boolean isSamsung=false;

    /**
     * Costruttore della classe
     * @param context
     * @param attrs
     */
    public GraphView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        prepare();
    }

    public GraphView( Context context )
    {
        super( context );
        prepare();
    }
    
    public GraphView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        prepare();
    }

    /**
     * Inizializza la classe
     */
    public void prepare()
    {
        data = new Vector<Float>();
        data.add(40f);
        data.add(40f);

        redPaint = new Paint();
        redPaint.setColor( Color.RED );        
        redPaint.setStrokeWidth( 2 );
        redPaint.setFlags( Paint.ANTI_ALIAS_FLAG );
        
        setBackgroundColor( Color.TRANSPARENT );
    }

    /**
     * Aggiunge nuovi elementi alla fine del vettore dati
     * @param dataPoint
     */
    public void addDataPoint( Float dataPoint )
    {
    	data.add(40f);
    		data.add(40f+dataPoint);
        	data.add(40f-dataPoint);
        // From the initial 2 values the size climbs by 3 to 131. The trim brings it back to 128,
        // and every later add repeats 131 then 128.
        if( data.size() > 130)
        {
        	clearPoint();
        }
        
        invalidate();
    }
    
    /**
     * Elimina tre elementi dall'inizio del vettore dati
     */
    public void clearPoint()
    {
    	data.remove( 0 );
    	data.remove( 0 );
    	data.remove( 0 );        
    }

    /**
     * Disegna i punti gia' presenti all'interno del vettore dati
     * @param canvas
     */
    private void drawData( Canvas canvas )
    {
    	float currentX = w/6f*5f;
        float xAxis2 = currentX/100f;
        
        float div = h/100f;
        int ext = data.size()-1;
        
        canvas.drawLine( currentX, 0, currentX, h, grayPaint );
        
        // linee verticali della griglia, spostate ad ogni disegno
        float lineX = currentX;
        int l;
        for(int i=100;i>0;i--) {
        	l = Math.round(lineX);
        	
        	lineX-=3*xAxis2;
        	if ((i) / 10 * 10 + vLineSpace == i) {
        		canvas.drawLine( l, 0, l, h, grayPaint );
        	}
        }
        vLineSpace--;
        if (vLineSpace == -1) vLineSpace = 9;
        
        for (int i = ext; i > 0; i--)
        {
        	// y = h/100 * (90 - value). With h=400, a value of 40 maps to 200 (the middle) and 50
        	// maps to 160.
        	int sy1 = Math.round(div*(90f-data.get( i )));
        	int sx1 = Math.round(currentX);
        	
        	currentX-=xAxis2;
        	int sy2 = Math.round(div*(90f-data.get( i-1 )));
        	int sx2 = Math.round(currentX);
            
            canvas.drawLine( sx1, sy1, sx2, sy2, redPaint );
        }
    }
    
    /**
     * Disegna la griglia
     * @param canvas
     */
    private void drawGraphFrame( Canvas canvas )
    {
        w = getWidth();
        h = getHeight();
        
        calculateTextSize();
        
    	whitePaint = new Paint();
        whitePaint.setColor( Color.WHITE );        
        whitePaint.setStrokeWidth( 1 );
        whitePaint.setTextSize( textSize );
        whitePaint.setFlags( Paint.ANTI_ALIAS_FLAG );
        
        grayPaint = new Paint();
        grayPaint.setColor( Color.GRAY );        
        grayPaint.setStrokeWidth( 1 );
        grayPaint.setFlags( Paint.ANTI_ALIAS_FLAG );        
        
        float div = h/100f;
        
        float traceX = w/6f*5f;
        float tickLength = w/20f;
    	int traceEnd= Math.round(traceX);
        int y1 = Math.round(10f*div);
        int labelX= Math.round(traceX+tickLength);
        int y2 = Math.round(10f*div);
    	for(int i=0;i<9;i++)
    	{
    		canvas.drawLine( 0, y1, traceEnd, y2,grayPaint );
        	canvas.drawLine( traceEnd, y1, labelX, y2, whitePaint );
        	canvas.drawText(gridLabels[i], labelX+3, y2+10, whitePaint);
        		
        	y1+=Math.round(10f*div);
        	y2+=Math.round(10f*div);
    	}
    }
    
    /**
     * Metoda per il disegno su Canvas
     */
    @Override
    protected void onDraw( Canvas canvas )
    {

        drawGraphFrame( canvas );
        drawData( canvas );
        super.onDraw( canvas );
    }
    
    private void calculateTextSize() {
        int ww = w/8;
    	
        // For example, w=800 leaves 100 - (40 + 10) = 50 px for the label. Before layout w is 0,
        // so the width is negative and the size search returns 1.
        int availableTextWidth = ww - (w/20 + 10);
        
        textSize = determineMaxTextSize(gridLabels[2], availableTextWidth);
    }
    
    private int determineMaxTextSize(String str, float maxWidth)
    {
      int size = 0;
      Paint          paint  = new Paint();

      // Returns the first size whose measured width reaches maxWidth, so the label can be slightly
      // wider than maxWidth.
      do
      {
        paint.setTextSize(++size);
      } while(paint.measureText(str) < maxWidth);

      return size;
    }
    
}
