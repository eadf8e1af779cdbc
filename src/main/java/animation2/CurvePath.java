/*
 * Collects keyframes of three floats, each tagged with an integer time, and turns them into a
 * spline. addPoint fills the parallel times and values arrays and raises waveform to the largest
 * shape seen. build then sorts the rows by time with QuickSorter, keeps one row per distinct time,
 * divides times by 100 and passes the result to SplineCurve.create. wave maps a phase to a
 * periodic shape chosen by waveform.
 */
package animation2;

import java.text.DecimalFormat;

public abstract class CurvePath 
{  
   protected int pointCount;
   protected SplineCurve curve;
   protected float[] scratch;
   protected String label;
   protected long time;
   protected int waveform=0;
   protected boolean changed=false;
   protected int[] times;
   protected float[][] values;
   protected float lastValue=Float.NaN;

   /**
    * Picks the shape from waveform. 1 gives the sign of the phase. 2 is 1 at phase 0 and falls to
    * 0 at ±1. 3 is a rising saw and 4 a falling saw. 5 is cosine. 6 is 0 at phase 0 and 1 at phase
    * 0.25. Any other value gives sine with period 1. Example, shape 3 at phase 0.25: (1.5 % 2) - 1
    * = 0.5.
    */
   protected final float wave(float phase)
   {
      switch(waveform)
      {
         case 1: return Math.signum(phase*6.2831855f);
         case 2: return 1.0f-Math.abs(phase);
         case 3: return (phase*2.0f+1.0f)%2.0f-1.0f;
         case 4: return 1.0f-(phase*2.0f+1.0f)%2.0f;
         case 5: return (float)Math.cos(phase*6.2831855f);
         case 6:
         {
            float sin=1.0f-Math.abs((phase*4.0f)%4.0f-2.0f);
            return 1.0f-sin*sin;
         }
         default: return (float)Math.sin(phase*6.2831855f);
      }
   }
   
	/**
	 * Stores one keyframe at index pointCount; the constructor sizes the arrays for ten rows, so
	 * at most ten points fit. waveform only ever grows, so the largest shape passed across all
	 * points wins.
	 */
	public void addPoint(float angle, float position, float offset, int time, int shape)
   {
      this.times[pointCount]=time;
      values[pointCount][0]=angle;
      values[pointCount][1]=position;
      values[pointCount][2]=offset;
      this.waveform=Math.max(this.waveform, shape);
      pointCount++;
   }

	/**
	 * Call after every addPoint. With no points it reports the label and returns without assigning
	 * curve; count goes straight to SplineCurve.create.
	 */
	public void build(int count)
   {
      if (pointCount==0)
      {
         System.err.println("Error no points added to "+label);
         return;
      }
      
      //sort arrays on times and drag points in values
      QuickSorter.sort(times,values,pointCount-1);
      
      // Counts distinct times in the sorted array: times 0,0,50 give 2, which sizes t and v.
      int dupes=1;
      
      for (int i=1;i<pointCount;i++)
      {
         if (times[i]==times[i-1])
            continue;
         
         dupes++;
      }
      
      if (dupes==0)
         dupes=1;
      
      double[] t=new double[dupes];
      double[][] v=new double[dupes][3];
      
      // Keeps only the first row of each run of equal times and divides time by 100, so a time of
      // 150 becomes 1.5.
      for (int i=0,k=0;i<pointCount;i++)
      {
         if (i>0 && times[i]==times[i-1])
            continue;
         
         t[k]=times[i]*(1.0/100.0);
         int comp=0;
         v[k][comp++]=values[i][0];
         v[k][comp++]=values[i][1];
         v[k][comp++]=values[i][2];
         k++;
      }
      
      curve=SplineCurve.create(count,t,v);
   }

   @Override
   public final String toString()
   {
      // Each point prints as [time , v0 , v1 , v2] with at most two decimals, so 1.234 prints as
      // 1.23.
      String toStr=(label);
      
      DecimalFormat decimalFormat = new DecimalFormat("##.##");
      
      for (int i = 0; i < pointCount; i++) 
      {
         toStr+= "["+times[i]+" , " + decimalFormat.format(values[i][0]) + " , " + decimalFormat.format(values[i][1]) + " , " + decimalFormat.format(values[i][2]) + "] ";
      }
      return toStr;
   }
   
   public CurvePath()
   {
      times = new int[10];
      values = new float[10][3];
   	scratch=new float[3];
   }
   
   protected static final class QuickSorter
   {
      /**
       * Sorts x[0..last] ascending in place using an explicit stack instead of recursion, moving
       * each y row with its key. Each range pivots on x[end]: keys not above it are swapped left,
       * the pivot is swapped to left, and both sides are pushed. Example: x = 30,10,20 gives
       * 10,30,20 after partitioning, then 10,20,30.
       */
      static void sort(int[] x, float[][] y, int last)
      {
         int[] stack;
         int stackPointer;

         stack=new int[x.length+10];

         stackPointer=0;
         // Each range is pushed end first so it pops as start, then end.
         stack[stackPointer++]=last;
         stack[stackPointer++]=0;

         while (stackPointer>0)
         {
            int start=stack[--stackPointer];
            int end=stack[--stackPointer];
            
            if (start>=end)
               continue;
            
            int mid= x[end];

            int left=start;
            int right=start;
            
            //partition
            while (right<end)
            {
               //if x[right]<=mid, swap toward left;
               if (x[right]<=mid)
               {
                  int x2=x[left];
                  x[left]=x[right];
                  x[right]=x2;
                  
                  //drag the y along
                  {
                     float[] y2=y[left];
                     y[left]=y[right];
                     y[right]=y2;
                  }
                  
                  left++;
               }
            
               right++;
            }
            
            //swap the left mark and the end
            {
               int x2=x[left];
               x[left]=x[end];
               x[end]=x2;
            
               //drag the y along
               {
                  float[] y2=y[left];
                  y[left]=y[end];
                  y[end]=y2;
               }
            }
            
            stack[stackPointer++]=left-1;
            stack[stackPointer++]=start;
            
            stack[stackPointer++]=end;
            stack[stackPointer++]=left+1;            
         }
      }
   }

   protected final void setTime(long time)
   {
      this.time=time;
   }
   
   public final void setLabel(String label)
   {
      this.label=label;
   }
}
