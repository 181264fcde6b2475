/*
 * Public-field holder for one car model option and whether it is selected.
 */
package com.pritatra.data;

public class CarModel {
    public int carModelId;
    public int carModelImage;
    public int carModelImageFocus;
    public String carModelName;
    public boolean isSelected;
}
