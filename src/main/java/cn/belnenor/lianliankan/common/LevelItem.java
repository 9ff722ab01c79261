/*
 * Holds a level cell's lock flag, which starts true, and a state that PointAdapter reads as a
 * level number, or -1 when locked.
 */
package cn.belnenor.lianliankan.common;

public class LevelItem {

	private boolean unlockflag = true;
	
	private int Stateflag;

	public boolean isunLockflag() {
		return unlockflag;
	}

	public void setunLockflag(boolean unLockflag) {
		this.unlockflag = unLockflag;
	}

	public int getStateflag() {
		return Stateflag;
	}

	public void setStateflag(int stateflag) {
		Stateflag = stateflag;
	}
}
