package com.teltano.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;

public class AdUnitConfig {
    private Bundle values;
    public AdUnitConfig(Map<String, String> config) {
        values = new Bundle();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            values.putString(entry.getKey(), entry.getValue());
        }
    }

    public int getInt(String key) {
        // Values are all stored as strings, so the text is parsed; an absent key gives 0.
        String value = values.getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Nullable
    public String getString(String key) {
        // Returns null for an absent key.
        return values.getString(key);
    }
}
