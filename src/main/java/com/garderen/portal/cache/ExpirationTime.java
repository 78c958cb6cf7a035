/*
 * Wraps a mutable long as a Number, so the value can be changed in place while equality and
 * hashing follow the current value.
 */
package com.garderen.portal.cache;

class ExpirationTime extends Number
{
	 private long expirationTime;

	 public void setExpirationTime(long time)
	 {
		  expirationTime = time;
	 }

	 public long longValue()
	 {
		  return expirationTime;
	 }

	 public double doubleValue()
	 {
		  return expirationTime;
	 }

	 public float floatValue()
	 {
		  return expirationTime;
	 }

	 public int intValue()
	 {
		  return (int)expirationTime;
	 }
     
     public boolean equals(Object other)
     {
        boolean result;
 
        if (this == other)
        {
            result = true;
        }
        else if (other == null)
        {
            result = false;
        }
        else
        {
            try
            {
                // An object of any other class fails the cast and compares unequal, even a Long
                // holding the same value.
                result = (((ExpirationTime)other).longValue()  == this.expirationTime);
            }
            catch (ClassCastException e)
            {
                result = false;
            }
        }
        
        return result;
    }
    
    public int hashCode()
    {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so equal values hash
        // alike.
        return (int)(this.expirationTime ^ (this.expirationTime >>> 32));
    }    
}
