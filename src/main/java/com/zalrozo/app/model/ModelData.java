/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.zalrozo.app.model;

public class ModelData {
}
