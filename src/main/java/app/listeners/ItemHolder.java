package app.listeners;

/**
 * 텍스트와 링크 정보 및 위치 값을 묶어 보관하는 단순 데이터 클래스
 */
public class ItemHolder {
	/**
	 * There is no constructor, so fields start as null or 0 until assigned.
	 */
	public CharSequence title;
	public LinkSpan item;
	public int type;
	public int position;
}
