package com.google.gson.internal.adapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 继承自TypeAdapter类
 */
public final class SqlTimeTypeAdapter
  extends TypeAdapter
{
  public static final TypeAdapter.TypeAdapterFactory FACTORY = new SqlTimeTypeAdapterFactory();
  /**
   * Uses a 12-hour clock with an AM/PM marker, so "03:45:10 PM" parses to hour 15. The date part
   * comes from the epoch day.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");
  
  @Override
  public void write(JsonWriter writer, Object obj)
    throws IOException
  {
    Time time = (Time)obj;
    writeTime(writer, time);
  }
  
  @Override
  public Object read(JsonReader in)
    throws IOException
  {
    return readTime(in);
  }
  
  /**
   * Synchronized because the shared SimpleDateFormat is not thread-safe.
   */
  public synchronized Time readTime(JsonReader in)
    throws IOException
  {
    if (in.peek() == JsonToken.NULL)
    {
      in.nextNull();
      return null;
    }
    try
    {
        Date date = format.parse(in.nextString());
        return new Time(date.getTime());
    }
    catch (ParseException e)
    {
      // A string that cannot be parsed surfaces as JsonSyntaxException, not ParseException.
      throw new JsonSyntaxException(e);
    }
  }
  
  public synchronized void writeTime(JsonWriter writer, Time time)
    throws IOException
  {
    writer.value(time == null ? null : format.format(time));
  }
}
