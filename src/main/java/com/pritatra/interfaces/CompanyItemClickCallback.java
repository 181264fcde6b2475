/*
 * Callback interface with one method, onCompanyClick, that receives a CompanyModel.
 */
package com.pritatra.interfaces;

import com.pritatra.data.CompanyModel;

public interface CompanyItemClickCallback {

    public void onCompanyClick(CompanyModel companyModel);
}
