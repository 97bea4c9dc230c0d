package com.garvetra.Dao;

import com.activeandroid.Model;

/**
 * Base of the app's tables.
 */
public abstract class TruncatableModel extends Model {
}
