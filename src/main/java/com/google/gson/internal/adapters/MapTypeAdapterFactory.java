package com.google.gson.internal.adapters;

import com.google.gson.reflect.TypeToken;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public final class MapTypeAdapterFactory implements TypeAdapter.TypeAdapterFactory
{
  private final ConstructorConstructor constructorConstructor;
  
  public MapTypeAdapterFactory(ConstructorConstructor cc_constructorConstructor)
  {
    this.constructorConstructor = cc_constructorConstructor;
  }
  
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken)
  {
    MapAdapter mapAdapter = null;
    Type type = typeToken.getType();
    // Raw Map types and maps with non-String keys return null, which leaves them to other
    // factories.
    if ((type instanceof ParameterizedType) && (Map.class.isAssignableFrom(typeToken.getRawType())))
    {
      Type[] types = $Gson$Types.getMapKeyAndValueTypes(type, typeToken.getRawType());
      if (types[0] == String.class)
      {
        TypeAdapter valueTypeAdapter = gson.getAdapter(TypeToken.get(types[1]));
        // The constructor builds the declared map implementation, so entry order after reading
        // follows that type.
        ObjectConstructor constructor = constructorConstructor.get(typeToken);
        return new MapAdapter(valueTypeAdapter, constructor);
      }
    }
    return mapAdapter;
  }
  
  private final class MapAdapter<V>
    extends TypeAdapter
  {
    private final TypeAdapter<V> valueAdapter;
    private final ObjectConstructor<? extends Map<String, V>> mapConstructor;
    
    @Override
    public void write(JsonWriter writer, Object obj)
      throws IOException
    {
      Map map = (Map)obj;
      
      writeMap(writer, map);
    }
    
    @Override
    public Object read(JsonReader in)
      throws IOException
    {
      return readMap(in);
    }
    
    public MapAdapter(TypeAdapter<V> valueAdapter, ObjectConstructor<? extends Map<String, V>> mapConstructor)
    {
      this.valueAdapter = valueAdapter;
      this.mapConstructor = mapConstructor;
    }
    
    public Map<String, V> readMap(JsonReader in)
      throws IOException
    {
      // A JSON null yields a null map, not an empty one.
      if (in.peek() == JsonToken.NULL)
      {
        in.nextNull();
        return null;
      }
      Map map = (Map)this.mapConstructor.construct();
      
      in.beginObject();
      while (in.hasNext())
      {
        // A repeated key replaces the earlier value, so the last occurrence wins.
        String key = in.nextName();
        Object value = this.valueAdapter.read(in);
        map.put(key, value);
      }
      in.endObject();
      return map;
    }
    
    public void writeMap(JsonWriter writer, Map<String, V> map)
      throws IOException
    {
      if (map == null)
      {
        writer.nullValue();
        return;
      }
      
      writer.beginObject();
      // Entries are written in the map's iteration order, and keys go out unchanged.
      for (Map.Entry<String, V> entry : map.entrySet())
      {
        writer.name((String)entry.getKey());
        // Null values are also handed to the value adapter.
        this.valueAdapter.write(writer, entry.getValue());
      }
      writer.endObject();
    }
  }
}
