package com.google.gson.internal.adapters;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Binds one reflected field to the adapter for its declared type. The adapter is looked up once
 * here and reused for every read and write.
 */
class BoundField
  extends ReflectiveTypeAdapterFactory.BoundFieldBase
{
  final ReflectiveTypeAdapterFactory owner;
  final Gson gson;
  final TypeToken fieldType;
  final Field field;
  final boolean serializeNulls;
  final TypeAdapter typeAdapter;
  
  BoundField(ReflectiveTypeAdapterFactory owner, String name, boolean serialized, boolean deserialized, Gson gson, TypeToken fieldType, Field field, boolean serializeNulls)
    throws IOException, IllegalAccessException
  {
    super(name, serialized, deserialized);
    this.owner = owner;
    this.typeAdapter = gson.getAdapter(fieldType);
    this.gson = gson;
    this.fieldType = fieldType;
    this.field = field;
    this.serializeNulls = serializeNulls;
  }
  
  @Override
  void write(JsonWriter writer, Object value)
    throws IOException, IllegalAccessException
  {
    Object fieldValue = this.field.get(value);
    new TypeAdapterRuntimeTypeWrapper(this.gson, this.typeAdapter, this.fieldType.getType()).write(writer, fieldValue);
  }
  
  @Override
  void read(JsonReader reader, Object value)
    throws IOException, IllegalAccessException
  {
    Object fieldValue = this.typeAdapter.read(reader);
    // With serializeNulls set, a JSON null leaves the field's current value in place. Otherwise
    // null is assigned like any other value.
    if ((fieldValue != null) || (!this.serializeNulls)) {
      this.field.set(value, fieldValue);
    }
  }
}
