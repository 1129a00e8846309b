package app.gardelia.widget;

/**
 * What a FlowView in the waterfall shows: its FlowId, the image URL that ImageLoader reloads when
 * the view scrolls back into sight, and the width of its column.
 */
public class FlowTag {
	private int flowId;
	private String fileName;
	private int itemWidth;

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
