package com.albeza.albeza_shop.utils;

/**
 * 身份证号、银行卡号校验
 */
public class CardTools {
	private static CardTools cardTools;

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static CardTools getInstance() {
		if (cardTools == null) {
			cardTools = new CardTools();
		}
		return cardTools;
	}

	/**
	 * Returns true when the 18-digit ID card number is INVALID (callers show an error on true):
	 * 17 digits, then the check character of GB 11643 (weighted sum mod 11; 'x' counts as 'X').
	 */
	public boolean checkCard(String idNo) {
		if (idNo == null || !idNo.matches("^\\d{17}[\\dXx]$")) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECK_CODES[sum % 11] != Character.toUpperCase(idNo.charAt(17));
	}

	/**
	 * True when the bank card number is 15 to 19 digits and passes the Luhn check.
	 */
	public static boolean isBankCardNo(String cardNo) {
		if (cardNo == null || !cardNo.matches("^\\d{15,19}$")) {
			return false;
		}
		int sum = 0;
		for (int i = cardNo.length() - 1, pos = 0; i >= 0; i--, pos++) {
			int digit = cardNo.charAt(i) - '0';
			if (pos % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * Keeps the first and last four characters and stars the rest:
	 * "6222021234567890" gives "6222********7890". Eight characters or fewer stay as they are.
	 */
	public static String hideCardNumWithStar(String cardNo) {
		if (cardNo == null || cardNo.length() <= 8) {
			return cardNo;
		}
		StringBuilder sb = new StringBuilder(cardNo.substring(0, 4));
		for (int i = 4; i < cardNo.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
	}
}
