package com.google.gson.internal.adapters;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter
  extends TypeAdapter
{
  public static final TypeAdapter.TypeAdapterFactory FACTORY = new SqlDateTypeAdapterFactory();
 
  /**
   * Month names follow the default locale, so text written under one locale may fail to parse
   * under another.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
  
  @Override
  public void write(JsonWriter writer, Object obj)
    throws IOException
  {
    Date date = (Date)obj;
    writeDate(writer, date);
  }
  
  @Override
  public Object read(JsonReader in)
    throws IOException
  {
    return readDate(in);
  }
  
  /**
   * Both methods are synchronized because the single SimpleDateFormat instance holds mutable state
   * and is not thread-safe.
   */
  public synchronized Date readDate(JsonReader in)
    throws IOException
  {
    if (in.peek() == JsonToken.NULL)
    {
      in.nextNull();
      return null;
    }
    try
    {
      long l = format.parse(in.nextString()).getTime();
      return new Date(l);
    }
    catch (ParseException e)
    {
      throw new JsonSyntaxException(e);
    }
  }
  
  public synchronized void writeDate(JsonWriter writer, Date date)
    throws IOException
  {
    writer.value(date == null ? null : format.format(date));
  }
}
