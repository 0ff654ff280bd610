package com.velrario.android.control.androidextended.views;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Caches Bitmaps by key and size. The key defaults to {@link #cacheKey} and then to the class name.
 * Caution: Bitmaps are a very big risk for memory leaks. Be sure to release every reference you have once you wont need the bitmap anymore.
 */
public abstract class BitmapCache
{

  public String cacheKey = null;
  /**
   * Shared by every instance and subclass: one list per cache key. Nothing in this class removes
   * entries, so each bitmap of a new size stays referenced here.
   */
  private static Map bitmaps=new HashMap();

  /**
   * Find a previously created Bitmap of the given size or null.
   * @param newX Width.
   * @param newY Height.
   * @return Found Bitmap or null.
   */
  public Bitmap findBitmap(int newX, int newY)
  {
    return findBitmapByKey(null,newX, newY);
  }

  public Bitmap findBitmapByKey(String key,int newX, int newY)
  {
    // A null or empty key falls back to cacheKey, then to the class name, so instances of one
    // subclass share a list unless cacheKey is set.
    if (key==null || key.equals(""))key=cacheKey;
    if (key==null || key.equals(""))key=getClass().getName();
    List images=(List)bitmaps.get(key);
    if (images!=null) for (Object o:images)
    {
      Bitmap i=(Bitmap)o;
      // Only an exact width and height match counts. The first match in insertion order is
      // returned.
      if (i.getWidth()==newX && i.getHeight()==newY) return i;
    }
    return null;
  }

  /**
   * Create a new Bitmap for the given size and add it to the cache, unless one of that size is cached.
   * @param newX Width.
   * @param newY Height.
   * @return Created or cached Bitmap.
   */
  public Bitmap createBitmap(int newX, int newY)
  {
    return createBitmapForKey(null,newX, newY);
  }
  
  public Bitmap createBitmapForKey(String key,int newX, int newY)
  {
    // Same key fallback as findBitmapByKey, so both methods resolve to the same list.
    if (key==null || key.equals(""))key=cacheKey;
    if (key==null || key.equals(""))key=getClass().getName();
    // A bitmap of this size already cached is returned instead of a new one, so the cache holds
    // one bitmap per key and size.
    Bitmap bitmap=findBitmapByKey(key,newX, newY);
    if (bitmap!=null) return bitmap;
    bitmap=Bitmap.createBitmap(newX,newY, Bitmap.Config.ARGB_8888);
    List images=(List)bitmaps.get(key);

    if (images==null)
    {
      images=new ArrayList();
      bitmaps.put(key,images);
    }

    images.add(bitmap);
    return bitmap;

  }

}
