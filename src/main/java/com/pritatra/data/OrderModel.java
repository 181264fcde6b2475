/*
 * Holds one order as Gson reads it from JSON. Each annotated field binds to the key named in its
 * annotation, while tripId, driverName and driverPhone have none, so Gson's default policy matches
 * them by field name. The class is Serializable.
 */
package com.pritatra.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderModel implements Serializable {

    @SerializedName("idDonHang")
    public String orderId ;

    @SerializedName("diaChiGiao")
    public String orderTo;

    @SerializedName("diaChiNhan")
    public String orderFrom;

    @SerializedName("tienThuHo")
    public Double orderCodAmout ;

    @SerializedName("thongTinHangHoa")
    public String orderItemDescription;

    @SerializedName("giao_TenNguoiNhan")
    public String orderContactName;

    @SerializedName("giao_SDTNguoiNhan")
    public String orderContactPhone;

    public String tripId;
    public String driverName;
    public String driverPhone;

}
