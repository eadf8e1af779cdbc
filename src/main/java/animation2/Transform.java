/*
 * Holds translation, scale and rotation values sampled from curves at a parameter v and applies
 * them to a point. Each setter skips a null curve, leaving that component as it was.
 * transformPoint reads the current fields, so the setters for a given v must run first.
 */
package animation2;

import motion.FloatCurve;

public final class Transform
{
   float translateX,translateY;
   float scaleX,scaleY;
   float rotationDegrees,rotationOffset;

   /**
    * xy supplies the base point and receives the result. px and py in 0..1 are mapped to -1..1,
    * scaled, and added to the base point plus the translation. Rotation then shifts the point in a
    * direction set by rotationOffset, by an amount proportional to the rotation in radians and the
    * half sizes. Example: px 1, py 0.5 give xLocal 1 and yLocal 0, an x shift of scaleX.
    */
   public final void transformPoint(float px,float py, int halfWidth, int halfHeight, float[] xy)
   {
      float pointX=xy[0];
      float pointY=xy[1];     
      
      //local frame space -1,-1 to 1,1
      float xLocal=(px-0.5f)*2, yLocal=(py-0.5f)*2;
      
      //scale and translate into screen space
      float xRotationCenter=pointX+translateX+xLocal*scaleX;
      float yRotationCenter=pointY+translateY+yLocal*scaleY;
      
      float rotationOffsetRad=(float)Math.toRadians(rotationOffset);
      float rotationRad=(float)Math.toRadians(rotationDegrees);
      
      float xPivot=-xLocal*halfWidth;
      float yPivot=yLocal*halfHeight;
      
      pointX=xRotationCenter+(float)(xPivot*Math.sin(rotationOffsetRad)-yPivot*Math.cos(rotationOffsetRad))*rotationRad;
      pointY=yRotationCenter+(float)(-xPivot*Math.cos(rotationOffsetRad)-yPivot*Math.sin(rotationOffsetRad))*rotationRad;

      xy[0]=pointX;
      xy[1]=pointY;
   }

   /**
    * rotationDegrees comes from the holder's spline, and rotationOffset comes from getValue on the
    * same holder.
    */
   public final void setRotation(CurveHolder mRotationAngle, float v)
   {
      if (mRotationAngle!=null)
      {         
         rotationDegrees=(float)(mRotationAngle.curve.evaluate(v));
         rotationOffset=mRotationAngle.getValue(v);
      }
   }

   public final void setScaleSpline(CurveHolder scaleX, CurveHolder scaleY,float v)
   {
      if (scaleX!=null)
      {         
         this.scaleX=(float)(scaleX.curve.evaluate(v));
      }

      if (scaleY!=null)
      {         
         this.scaleY=(float)(scaleY.curve.evaluate(v));
      }
   }

   public final void setScaleCurve(FloatCurve mScaleX, FloatCurve mScaleY, float v)
   {
      if (mScaleX!=null)
      {         
         scaleX=mScaleX.getValue(v);
      }

      if (mScaleY!=null)
      {         
         scaleY=mScaleY.getValue(v);
      }
   }

   public final void setTranslationSpline(CurveHolder mPositionX, CurveHolder mPositionY,float v)
   {
      if (mPositionX!=null)
      {         
         translateX=(float)(mPositionX.curve.evaluate(v));
      }

      if (mPositionY!=null)
      {         
         translateY=(float)(mPositionY.curve.evaluate(v));
      }
   }

   public final void setTranslationCurve(FloatCurve x, FloatCurve y, float v)
   {
      if (x!=null)
      {         
         translateX=x.getValue(v);
      }

      if (y!=null)
      {         
         translateY=y.getValue(v);
      }
   }

   /**
    * Zeroes scale as well as translation and rotation, and keeps rotationOffset.
    */
   public final void reset()
   {
      rotationDegrees=0.0f;
      translateY=translateX=scaleY=scaleX=0;
   }

   public final void setRotationCurve(FloatCurve mRotationAngle, float v)
   {
      if (mRotationAngle!=null)
      {         
         rotationDegrees=(float)(mRotationAngle.getValue(v));
      }
   }
}
