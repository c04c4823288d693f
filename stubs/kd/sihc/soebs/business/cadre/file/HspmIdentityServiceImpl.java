/*
 * Stand-in for the sibling product's identity number check: a Chinese (CN01) resident identity
 * number has 17 digits and a check character by GB 11643; other countries are not checked here.
 */
package kd.sihc.soebs.business.cadre.file;

public class HspmIdentityServiceImpl {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECKS = "10X98765432";

    public Boolean validIdentityCardNo(Long personId, String countryCode, String number) {
        if (!"CN01".equals(countryCode)) {
            return Boolean.TRUE;
        }
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return Boolean.FALSE;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == CHECKS.charAt(sum % 11);
    }
}
