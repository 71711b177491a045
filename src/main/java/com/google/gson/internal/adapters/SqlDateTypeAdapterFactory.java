package com.google.gson.internal.adapters;

import com.google.gson.reflect.TypeToken;

import java.sql.Date;

class SqlDateTypeAdapterFactory implements TypeAdapter.TypeAdapterFactory
{
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken)
  {
    // Matches only the exact java.sql.Date class. Returning null lets Gson try other factories.
    return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateTypeAdapter() : null;
  }
}
