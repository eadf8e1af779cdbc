/*
 * Produces a position over time for a move from a start value toward a target, built from up to
 * three segments in which velocity changes linearly. startMotion turns a downward move into an
 * upward one of positive distance, and computePhases fills the segment durations, velocities and
 * distances. getInterpolation integrates that profile at a given time, and velocityAt, getVelocity
 * and isFinished read the same fields using the last time passed in. startMotion must run before
 * the other calls.
 */
package animation2;

public final class ProfiledInterpolator implements Interpolator2
{
   //number of motion segments: 1, 2 or 3
   private int phase;

   /**
    * True when the target lies below the start; results are then mirrored around start.
    */
   private boolean reversed=false;
   
   //segment durations
   private float accelDuration, coastDuration, decelDuration;

   //these are velocities
   private float accel,peakVelocity,endVelocity;

   /**
    * accelDistance is the position at the end of the first segment. totalDistance is the position
    * once the second segment ends; in phase 3 that is where braking begins. finalPosition is the
    * position after the last segment.
    */
   private float accelDistance, totalDistance, finalPosition;
   
   /**
    * start is the origin each result is offset from; lastInput is the latest time given to
    * getInterpolation.
    */
   private float start,lastInput;

   /**
    * The acceleration argument acts as the velocity at time zero (stored in accel), and jerk as
    * the rate at which velocity changes. Zero is nudged to 0.0001 because several branches divide
    * by it. accelDistance first holds the distance needed to brake from that velocity to zero at
    * rate jerk.
    */
   private void computePhases(float acceleration, float distance, float jerk, float peakVelocity, float maxTime)   
   {      
      if (acceleration==0)
         acceleration=0.0001f;
         
      accel=acceleration;
      
      float accelDistance=0.5f* acceleration*(acceleration/jerk);
      
      if (acceleration<0)
      {
         // A negative start velocity first moves away from the target. speed is the highest
         // velocity that still allows stopping exactly at distance. Below peakVelocity this gives
         // two segments; otherwise the move cruises at peakVelocity.
         float stopTime=-acceleration/jerk;
         float speed=(float)Math.sqrt((distance-stopTime*acceleration/2.0f)*jerk);
         if (speed<peakVelocity)
         {
            phase=2;
            accel=acceleration;
            endVelocity=0;
            this.peakVelocity=speed;
            accelDuration=(speed-acceleration)/jerk;
            coastDuration=speed/jerk;
            this.accelDistance=0.5f*(acceleration+speed)*accelDuration;
            totalDistance=distance;
            finalPosition=distance;
            return;
         }
         else
         {         
            phase=3;
            this.accel=acceleration;
            this.peakVelocity=peakVelocity;
            endVelocity=peakVelocity;
            accelDuration=(peakVelocity-acceleration)/jerk;
            decelDuration=peakVelocity/jerk;
            accelDistance=0.5f*(acceleration+peakVelocity)*accelDuration;
            float deDistance=peakVelocity*decelDuration*0.5f;
            coastDuration=(distance-accelDistance-deDistance)/peakVelocity;
            this.accelDistance=accelDistance;
            totalDistance=distance-deDistance;
            finalPosition=distance;
            return;
         }
      }
      else if (accelDistance>=distance)
      {
         //move towards zero
         phase=1;
         // Braking linearly from the start velocity to zero already covers the distance, so one
         // segment of 2*distance/acceleration is used. Start velocity 4 and distance 2 give a
         // segment of length 1, averaging 2.
         this.accel=acceleration;
         this.peakVelocity=0;
         this.accelDistance=distance;
         this.accelDuration=2*distance/acceleration;
         return;
      }
      
      
      // The distance beyond braking is covered at constant start velocity. If that time plus the
      // braking time fits in maxTime, the first segment holds the velocity (peak equals start) and
      // the second brakes to zero.
      float remainingDistance=distance-accelDistance;
      float crossoverTime=remainingDistance/acceleration;
      if (crossoverTime+acceleration/jerk<maxTime)
      {
         //cruise, then decelerate to a stop
         phase=2;
         this.accel=acceleration;
         this.peakVelocity=acceleration;
         this.accelDistance=remainingDistance;
         this.accelDuration=remainingDistance/acceleration;
         this.coastDuration=acceleration/jerk;
         this.endVelocity=0;
         totalDistance=distance;
         return;
      }
      else
      {         
         //will it get to a max speed?
         float remainingSpeen=(float)Math.sqrt(0.5f*acceleration*acceleration+jerk*distance);
            
         // remainingSpeen is the peak reached by speeding up at rate jerk and then braking at jerk
         // over exactly distance: (2v²-a²)/(2·jerk) = distance.
         accelDuration=(remainingSpeen-acceleration)/jerk;
         coastDuration=remainingSpeen/jerk;
         
         if (remainingSpeen<peakVelocity)
         {
            //accelerate to the peak, then decelerate to a stop
            phase=2;
            this.accel=acceleration;
            this.peakVelocity=remainingSpeen;
            this.endVelocity=0;
            totalDistance=distance;
            this.accelDuration=(remainingSpeen-acceleration)/jerk;
            this.coastDuration=remainingSpeen/jerk;
            this.accelDistance=(acceleration+remainingSpeen)*this.accelDuration*0.5f;
            return;
         }
         else
         {
            //accelerate, cruise at the peak velocity, then decelerate
            phase=3;
            this.accel=acceleration;
            this.peakVelocity=peakVelocity;
            this.endVelocity=peakVelocity;
            accelDuration=(peakVelocity-acceleration)/jerk;
            decelDuration=peakVelocity/jerk;
            accelDistance=0.5f*(acceleration+peakVelocity)*accelDuration;
            float deDistance=peakVelocity*decelDuration*0.5f;
            // The cruise covers whatever both ramps leave, at peakVelocity. Example: peak 2, start
            // 0, jerk 1, distance 10 give two ramps of length 2 covering 2 each, so the cruise
            // lasts 3.
            coastDuration=(distance-accelDistance-deDistance)/peakVelocity;
            this.accelDistance=accelDistance;
            totalDistance=distance-deDistance;
            finalPosition=distance;
            return;
         }
      }
   }
   
   public final void startMotion(float start, float position,
      float acceleration, float maxTime, float jerk, float maxVelocity)
   {
      this.start=start;
      // A downward move is solved as an upward move of start-position, with the start velocity
      // negated.
      this.reversed=start>position;
      
      if (reversed)
      {
         computePhases(-acceleration, start-position, jerk, maxVelocity, maxTime);
      }
      else
      {
         computePhases(acceleration, position-start, jerk, maxVelocity, maxTime);
      }
   }
   
   public final float velocityAt(float time)
   {      
      // Walks the segments in order, subtracting each elapsed duration from time, and interpolates
      // linearly in the segment it lands in. Past the last segment of the current phase it returns
      // 0.
      if (time<=accelDuration)
         return accel+(peakVelocity-accel)*(time)/accelDuration;
      else if (phase==1)
         return 0;
      else if ((time-=accelDuration)<coastDuration)
         return peakVelocity+(endVelocity-peakVelocity)*time/coastDuration;
      else if (phase==2)
         return 0;
      else if ((time-=coastDuration)<decelDuration)
      {
         return endVelocity-(endVelocity)*time/decelDuration;
      }
      else
         return 0;
   }

   @Override
	public final float getInterpolation(float in)
   {
      lastInput=in;
      
      float result;
      // Each segment adds the integral of its linear velocity to the position reached at its
      // start. The result is a distance from start, mirrored when reversed.
      if (in<=accelDuration)
         result=(peakVelocity-accel)*in*in/(accelDuration*2.0f)+accel*in;   
      else if (phase==1)
         result=accelDistance;
      else if ((in-=accelDuration)<coastDuration)
         result=(endVelocity-peakVelocity)*in*in/(coastDuration*2.0f)+(peakVelocity*in+accelDistance);
      else if (phase==2)
         result=totalDistance;
      else if ((in-=coastDuration)<=decelDuration)
         result=totalDistance+endVelocity*in-endVelocity*in*in/(decelDuration*2.0f);
      else
         result=finalPosition;
      
      return reversed?start-result:start+result;   
   }
   
   @Override
   public final boolean isFinished()
   {
   	// Requires near-zero velocity and a last time at or past the summed durations of the segments
   	// in use.
   	return Math.abs(getVelocity())<0.00001f && lastInput>=accelDuration+(phase>1?coastDuration:0)+(phase==3?decelDuration:0);
   }
   
   @Override
   public final float getVelocity()
   {
      // Negated when reversed, because the profile was solved in the flipped direction.
      return reversed?-velocityAt(lastInput):velocityAt(lastInput);
   }
}
