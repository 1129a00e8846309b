package app.gardelia;

/**
 * Tap and long-tap callbacks for one item, carrying its position and id.
 */
public interface IWaterFlowItemNotify 
{
	//单击
	public boolean onItemClick(int itemIndex, int itemId);
	//长单击
	public boolean onItemLongClick(int itemIndex, int itemId);
}
