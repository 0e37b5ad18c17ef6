/*
 * Maps a bank code string to the drawable resource ID of its icon by exact, case-sensitive
 * comparison in a fixed chain, returning 0 for null or unrecognised codes, so callers must treat 0
 * as no icon.
 */
package com.vallalor.common.utils;

import com.vallalor.common.R;

public class SuppliersUtils {

    public static int getBankIconByBankCode(String bankCode) {
        // Null yields 0, the same sentinel as an unknown code.
        if (bankCode == null) {
            return 0;
        }
        if ("ABC".equals(bankCode)) {
            return R.drawable.hisun_bankicon_abc;
        } else if ("BOC".equals(bankCode)) {
            return R.drawable.hisun_bankicon_boc;
        } else if ("CCB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_ccb;
        } else if ("CEBB".equals(bankCode)) {
            // The code string and drawable name need not match: "CEBB" selects the ceb icon, and
            // "GDB" selects the cgb icon.
            return R.drawable.hisun_bankicon_ceb;
        } else if ("GDB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_cgb;
        } else if ("CMB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_cmb;
        } else if ("CTB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_ctb;
        } else if ("HXB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_hxb;
        } else if ("ICBC".equals(bankCode)) {
            return R.drawable.hisun_bankicon_icba;
        } else if ("BCOM".equals(bankCode)) {
            return R.drawable.hisun_bankicon_jtyh;
        } else if ("CMBC".equals(bankCode)) {
            return R.drawable.hisun_bankicon_msyh;
        } else if ("PAYH".equals(bankCode)) {
            return R.drawable.hisun_bankicon_payh;
        } else if ("SPDB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_pfyh;
        } else if ("PSBC".equals(bankCode)) {
            return R.drawable.hisun_bankicon_psbc;
        } else if ("SCB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_scb;
        } else if ("CIB".equals(bankCode)) {
            return R.drawable.hisun_bankicon_xyyh;
        } else if ("CITIC".equals(bankCode)) {
            return R.drawable.hisun_bankicon_zxyh;
        } else {
            // Lowercase or padded codes such as "abc" or " ABC" also fall through here to 0.
            return 0;
        }
    }

}
