package com.google.gson.internal.adapters;

import com.google.gson.reflect.TypeToken;

import java.sql.Time;

class SqlTimeTypeAdapterFactory implements TypeAdapter.TypeAdapterFactory
{
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken)
  {
    // Matches java.sql.Time exactly. Any other type returns null so Gson can try other factories.
    return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeTypeAdapter() : null;
  }
}
