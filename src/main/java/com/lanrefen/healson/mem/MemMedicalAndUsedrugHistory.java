/*
 * Pairs one MemberMedicalHistory with a list of UseDrugHistory entries through plain getters and
 * setters. The class is typed as an ArrayRequest of itself.
 */
package com.lanrefen.healson.mem;

import com.lanrefen.healson.load.ArrayRequest;

import java.util.List;

public class MemMedicalAndUsedrugHistory extends ArrayRequest<MemMedicalAndUsedrugHistory> {
    private MemberMedicalHistory medical;
    private List<UseDrugHistory> drugs;

    public MemberMedicalHistory getMedical() {
        return medical;
    }

    public void setMedical(MemberMedicalHistory medical) {
        this.medical = medical;
    }

    public List<UseDrugHistory> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<UseDrugHistory> drugs) {
        this.drugs = drugs;
    }
}
