package cn.belnenor.lianliankan.action;

import android.content.Context;

import cn.belnenor.lianliankan.GameMainActivity;
import cn.belnenor.lianliankan.common.MySoundUtils;
import cn.belnenor.lianliankan.sprite.GameSprite;

import java.util.ArrayList;

public class Action_SearchAndBoom {

	public GameMainActivity activity;
	public int iCheck = -1;// 是否有选中的图形
	/**
	 * The directional walks compare each step against this position, and valOneInflection moves it
	 * for each leg, so after a corner check on an empty corner it holds endSprite's position.
	 */
	public int iReach = -1;// 需要递归寻找路径的图形位置
	public GameSprite beginSprite = null;// 选中的图形
	public GameSprite endSprite = null;// 要比较的图形
	public boolean bBoom = false;
	/**
	 * Cells lying between the two tiles, in order from the start toward the target; the end tiles
	 * are left out because each walk starts beside beginSprite and returns on reaching iReach
	 * without adding it. valTwoInflection replaces this reference with a new list.
	 */
	public ArrayList<GameSprite> arrRoute = new ArrayList<GameSprite>(); // 路径节点数组
	private Context context;

	public Action_SearchAndBoom(ArrayList<GameSprite> arrSprite,
			Context context) {
		this.context = context;
		// The context must be the GameMainActivity; board cells are read through
		// activity.arrSprite, not through the list passed in.
		this.activity = (GameMainActivity) context;
	}

	/**
	 * 执行检测函数，检测BeginSprite和endSprite是否能链接
	 * 
	 * @return 返回布尔型，是否链接成功
	 */
	public boolean doCheck(int iLocation, boolean bReset) {
		// iReach must hold the end tile's position before any walk starts, since each directional
		// search reports success only when it steps onto iReach.
		iReach = iLocation;
		boolean flagLine = false;
		// Tiles of different kinds never connect; with bReset the tap counts as a new selection,
		// so the tapped tile becomes beginSprite and iCheck moves to iLocation.
		if (beginSprite.iSort != endSprite.iSort) {
			if (bReset) {
				endSprite.bCheck = true;
				beginSprite.bCheck = false;
				beginSprite = endSprite;
				iCheck = iLocation;
				endSprite = null;
				activity.gameConstant.soundUtils
				.playSoundByid(MySoundUtils.SOUND_TOUCH,0);
			}
		} else {
			// Cheapest test first: straight line, then one corner, then two corners; the first
			// that succeeds leaves its path in arrRoute.
			if (valNoInflection(beginSprite, endSprite)) {
				flagLine = true;
			} else if (valOneInflection(beginSprite, endSprite)) {
				flagLine = true;
			} else if (valTwoInflection(beginSprite, endSprite)) {
				flagLine = true;
			} else {
				// With bReset false, as in doRemind, the selection and sound are left alone so the
				// caller can probe pairs silently.
				if (bReset) {
					activity.gameConstant.soundUtils
					.playSoundByid(MySoundUtils.SOUND_TOUCH,0);
					endSprite.bCheck = true;
					beginSprite.bCheck = false;
					beginSprite = endSprite;
					iCheck = iLocation;
					endSprite = null;
				}
			}
		}
		return flagLine;
	}

	/**
	 * 向左寻找路径
	 * 
	 * @param iLocation
	 *            从哪里开始寻找
	 * @param arrTempList
	 *            存放暂时图形节点数组
	 * @return 是否链接成功
	 */
	public boolean toLeft(int iLocation, ArrayList<GameSprite> arrTempList) {
		// Each call steps one cell left and succeeds only if a run of empty cells (iSort -1)
		// reaches iReach. Cells are appended as the recursion unwinds, so arrTempList holds them
		// from the target side back to the start; the outermost call, known by its null list,
		// reverses them into arrRoute. Example: start 23, iReach 20, cells 22 and 21 empty: 22,
		// 21, then 20 hits iReach; 21 and then 22 get direction 3 and are added, and arrRoute
		// gains 22, 21.
		boolean flagRoute = false;
		boolean flagFirst = false;
		if (arrTempList == null) {
			flagFirst = true;
			arrTempList = new ArrayList<GameSprite>();
		}
		// Column is the position mod 10; dropping below column 0 means the left edge was passed.
		int iTempColumn = iLocation % 10;
		int iTempLocation = iLocation;
		iTempColumn--;
		iTempLocation--;
		// The target test comes before the emptiness test because the target tile itself is
		// occupied.
		if (iTempLocation == iReach) {
			flagRoute = true;
		} else {
			if (iTempColumn < 0) {
				flagRoute = false;
			} else {
				if (activity.arrSprite.get(iTempLocation).iSort != -1) {
					flagRoute = false;
				} else {
					if (toLeft(iTempLocation,arrTempList)) {
						// 左方向
						activity.arrSprite.get(iTempLocation).iDirection = 3; 
						arrTempList
								.add(activity.arrSprite.get(iTempLocation));
						if (flagFirst) {
							for (int i = 0; i < arrTempList.size(); i++) {
								arrRoute
										.add(arrTempList.get(arrTempList
												.size()
												- 1 - i));
							}
						}
						flagRoute = true;
					} else {
						flagRoute = false;
					}
				}
			}
		}
		return flagRoute;
	}

	/**
	 * 向右寻找路径
	 * 
	 * @param iLocation
	 *            从哪里开始寻找
	 * @param arrTempList
	 *            存放暂时图形节点数组
	 * @return 是否链接成功
	 */
	public boolean toRight(int iLocation, ArrayList<GameSprite> arrTempList) {
		// Mirror of toLeft, stepping one cell right; column 9 is the right edge and path cells get
		// direction 2.
		boolean flagRoute = false;
		boolean flagFirst = false;
		if (arrTempList == null) {
			flagFirst = true;
			arrTempList = new ArrayList<GameSprite>();
		}
		int iTempColumn = iLocation % 10;
		int iTempLocation = iLocation;
		iTempColumn++;
		iTempLocation++;
		if (iTempLocation == iReach) {
			flagRoute = true;
		} else {
			if (iTempColumn > 9) {
				flagRoute = false;
			} else {
				if (activity.arrSprite.get(iTempLocation).iSort != -1) {
					flagRoute = false;
				} else {
					if (toRight(iTempLocation,
							arrTempList)) {
						// 右方向
						activity.arrSprite.get(iTempLocation).iDirection = 2; 
						arrTempList
								.add(activity.arrSprite.get(iTempLocation));
						if (flagFirst) {
							for (int i = 0; i < arrTempList.size(); i++) {
								arrRoute
										.add(arrTempList.get(arrTempList
												.size()
												- 1 - i));
							}
						}
						flagRoute = true;
					} else {
						flagRoute = false;
					}
				}
			}
		}
		return flagRoute;
	}

	/**
	 * 向上寻找路径
	 * 
	 * @param iLocation
	 *            从哪里开始寻找
	 * @param arrTempList
	 *            存放暂时图形节点数组
	 * @return 是否链接成功
	 */
	public boolean toTop(int iLocation, ArrayList<GameSprite> arrTempList) {
		// Steps one row (10 positions) up per call; a negative position means the top edge was
		// passed. Path cells get direction 1 and reach arrRoute in start-to-target order, as in
		// toLeft.
		boolean flagRoute = false;
		boolean flagFirst = false;
		if (arrTempList == null) {
			flagFirst = true;
			arrTempList = new ArrayList<GameSprite>();
		}
		int iTempLocation = iLocation;
		iTempLocation -= 10;
		if (iTempLocation == iReach) {
			flagRoute = true;
		} else {
			if (iTempLocation < 0) {
				flagRoute = false;
			} else {
				if (activity.arrSprite.get(iTempLocation).iSort != -1) {
					flagRoute = false;
				} else {
					if (toTop(iTempLocation, arrTempList)) {
						// 上方向
						activity.arrSprite.get(iTempLocation).iDirection = 1; 
						arrTempList
								.add(activity.arrSprite.get(iTempLocation));
						if (flagFirst) {
							for (int i = 0; i < arrTempList.size(); i++) {
								arrRoute
										.add(arrTempList.get(arrTempList
												.size()
												- 1 - i));
							}
						}
						flagRoute = true;
					} else {
						flagRoute = false;
					}
				}
			}
		}
		return flagRoute;
	}

	/**
	 * 向下寻找路径
	 * 
	 * @param iLocation
	 *            从哪里开始寻找
	 * @param arrTempList
	 *            存放暂时图形节点数组
	 * @return 是否链接成功
	 */
	public boolean toDown(int iLocation, ArrayList<GameSprite> arrTempList) {
		// Steps 10 positions down per call; 119 is the last cell, so rows run 0 to 11. Path cells
		// get direction 0.
		boolean flagRoute = false;
		boolean flagFirst = false;
		if (arrTempList == null) {
			flagFirst = true;
			arrTempList = new ArrayList<GameSprite>();
		}
		int iTempLocation = iLocation;
		iTempLocation += 10;
		if (iTempLocation == iReach) {
			flagRoute = true;
		} else {
			if (iTempLocation > 119) {
				flagRoute = false;
			} else {
				if (activity.arrSprite.get(iTempLocation).iSort != -1) {
					flagRoute = false;
				} else {
					if (toDown(iTempLocation, arrTempList)) {
						// 下方向
						activity.arrSprite.get(iTempLocation).iDirection = 0; 
						arrTempList
								.add(activity.arrSprite.get(iTempLocation));
						if (flagFirst) {
							for (int i = 0; i < arrTempList.size(); i++) {
								arrRoute
										.add(arrTempList.get(arrTempList
												.size()
												- 1 - i));
							}
						}
						flagRoute = true;
					} else {
						flagRoute = false;
					}
				}
			}
		}
		return flagRoute;
	}

	/**
	 * 判断连结关系函数 0个拐点
	 * 
	 * @param beginSprite
	 *            被选中图形
	 * @param endSprite
	 *            条件比较图形
	 * @return 返回布尔型，是否链接
	 */
	public boolean valNoInflection(GameSprite beginSprite, GameSprite endSprite) {
		// Only tiles sharing a row or column can join without a turn; the walk direction follows
		// from their relative row or column, and the walk checks that each cell between them is
		// empty. The caller must set iReach to endSprite's position first.
		boolean flagLine = false;
		if (beginSprite.column == endSprite.column
				|| beginSprite.row == endSprite.row) {
			if (beginSprite.column == endSprite.column) {
				if (beginSprite.row > endSprite.row) {
					// 比较图形在上方
					flagLine = toTop(beginSprite.iPosition, null);
				} else {
					// 比较图形在下方
					flagLine = toDown(beginSprite.iPosition, null);
				}
			} else {
				if (beginSprite.row == endSprite.row) {
					if (beginSprite.column > endSprite.column) {
						// 比较图形在左侧
						flagLine = toLeft(beginSprite.iPosition, null);
					} else {
						// 比较图形在右侧
						flagLine = toRight(beginSprite.iPosition, null);
					}
				}
			}
		}
		return flagLine;
	}

	/**
	 * 判断连接关系函数 1个拐点
	 * 
	 * @param beginSprite
	 *            被选中图形
	 * @param endSprite
	 *            条件比较图形
	 * @return 返回布尔型，是否链接
	 */
	public boolean valOneInflection(GameSprite beginSprite, GameSprite endSprite) {
		boolean flagLine = false;
		// 检测拐点1
		GameSprite Inflection1 = activity.arrSprite.get(beginSprite.column
				+ endSprite.row * 10);
		// The first candidate corner lies in beginSprite's column and endSprite's row (position
		// column + row * 10) and must be empty to serve as a turn. Example: begin at 23 (row 2,
		// column 3) and end at 57 (row 5, column 7) give corner 53.
		if (Inflection1.iSort != -1) {
			arrRoute.clear();
		} else {
			// Each leg is a straight check that needs iReach at that leg's end, so iReach points
			// at the corner first and then back at endSprite.
			iReach = Inflection1.iPosition;
			if (valNoInflection(beginSprite, Inflection1)) { // 是否可以到达拐点
				arrRoute.add(Inflection1);
				flagLine = true;
			} else {
				arrRoute.clear();
			}
			iReach = endSprite.iPosition;
			arrRoute.add(Inflection1);
			// Both legs must pass; on success the corner gets a turn code from getDirection,
			// otherwise arrRoute is emptied so the next attempt starts from an empty list.
			if (valNoInflection(Inflection1, endSprite) && flagLine) { // 拐点是否可以到达结果
				getDirection(Inflection1, beginSprite, endSprite);
			} else {
				arrRoute.clear();
				flagLine = false;
			}
		}
		// 如果拐点1无效-检测拐点2
		if (!flagLine) {
			// Second candidate corner in endSprite's column and beginSprite's row, e.g. 27 for the
			// example above.
			GameSprite Inflection2 = activity.arrSprite.get(endSprite.column
					+ beginSprite.row * 10);
			if (Inflection2.iSort != -1) {
				flagLine = false;
				arrRoute.clear();
			} else {
				iReach = Inflection2.iPosition;
				if (valNoInflection(beginSprite, Inflection2)) { // 是否可以到达拐点2
					arrRoute.add(Inflection2);
					flagLine = true;
				} else {
					arrRoute.clear();
				}
				iReach = endSprite.iPosition;
				arrRoute.add(Inflection2);
				if (valNoInflection(Inflection2, endSprite) && flagLine) { // 拐点是否可以到达结果
					getDirection(Inflection2, beginSprite, endSprite);
				} else {
					arrRoute.clear();
					flagLine = false;
				}
			}
		}
		return flagLine;
	}

	/**
	 * 判断连接关系函数 2个拐点
	 * @param beginSprite
	 * 			被选中图形
	 * @param endSprite
	 *            条件比较图形
	 * @return 返回布尔型，是否链接
	 */
	public boolean valTwoInflection(GameSprite beginSprite, GameSprite endSprite) {
		// Walks away from beginSprite through empty cells in the order up, down, left, right,
		// asking valOneInflection at each empty cell whether a one-corner path reaches endSprite
		// from there; the first cell that works becomes the first turn. Each walk stops at the
		// first occupied cell or the board edge, and the first direction that succeeds wins, even
		// if another would be shorter.
		boolean flagRoute = false;
		boolean flagInflection1 = false;
		int iNowLocation = beginSprite.iPosition;
		ArrayList<GameSprite> arrTempList = new ArrayList<GameSprite>();
		// 上方向
		while (true) {
			iNowLocation -= 10;
			if (iNowLocation >= 0) {
				GameSprite tempSprite = activity.arrSprite.get(iNowLocation);
				if (tempSprite.iSort == -1) {
					if (!valOneInflection(tempSprite, endSprite)) {// 是否拐点可到结果
						// 上方向
						tempSprite.iDirection = 1; 
						// Cells passed over keep a straight direction code so they are drawn as
						// part of the path if this direction succeeds.
						arrTempList.add(tempSprite);
					} else {
						// 上方向
						flagInflection1 = true;
						arrTempList.add(tempSprite);
						// The turn code for this cell depends on which side of beginSprite
						// endSprite lies horizontally.
						if (beginSprite.column > endSprite.column) {
							// 左上方向
							tempSprite.iDirection = 9;   
						} else {
							// 右上方向
							tempSprite.iDirection = 11;  
						}
						break;
					}
				} else {
					break;
				}
			} else {
				break;
			}
		}
		// The walked cells come first and valOneInflection's route from the turn cell follows,
		// giving one start-to-end list that becomes arrRoute.
		if (flagInflection1) {
			flagRoute = true;
			arrTempList.addAll(arrRoute);
			arrRoute = arrTempList;
		} else {
			// 下方向
			iNowLocation = beginSprite.iPosition;
			// Removes the direction and route marks the failed upward walk left on its cells
			// before the next direction is tried.
			arrReset(arrTempList);
			while (true) {
				iNowLocation += 10;
				if (iNowLocation < 120) {
					GameSprite tempSprite = activity.arrSprite.get(iNowLocation);
					if (tempSprite.iSort == -1) {
						if (!valOneInflection(tempSprite, endSprite)) {
							// 下方向
							tempSprite.iDirection = 0; 
							arrTempList.add(tempSprite);
						} else {
							flagInflection1 = true;
							arrTempList.add(tempSprite);
							if (beginSprite.column > endSprite.column) {
								// 左下方向
								tempSprite.iDirection = 6; 
							} else {
								// 右下方向
								tempSprite.iDirection = 4;  
							}
							break;
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
			if (flagInflection1) {
				flagRoute = true;
				arrTempList.addAll(arrRoute);
				arrRoute = arrTempList;
				return flagRoute;
			}
			// 左方向
			iNowLocation = beginSprite.iPosition;
			arrReset(arrTempList);
			while (true) {
				// The column is tested before moving, so the walk never wraps into the previous
				// row.
				if ((iNowLocation % 10 - 1) >= 0) {
					iNowLocation--;
					GameSprite tempSprite = activity.arrSprite.get(iNowLocation);
					if (tempSprite.iSort == -1) {
						if (!valOneInflection(tempSprite, endSprite)) {
							// 左方向
							tempSprite.iDirection = 3;  
							arrTempList.add(tempSprite);
						} else {
							flagInflection1 = true;
							arrTempList.add(tempSprite);
							if (beginSprite.row > endSprite.row) {
								// 左上方向
								tempSprite.iDirection = 5;  
							} else {
								// 左下方向
								tempSprite.iDirection = 10; 
							}
							break;
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
			if (flagInflection1) {
				flagRoute = true;
				arrTempList.addAll(arrRoute);
				arrRoute = arrTempList;
				return flagRoute;
			}
			// 右方向
			iNowLocation = beginSprite.iPosition;
			arrReset(arrTempList);
			while (true) {
				if ((iNowLocation % 10 + 1) <= 9) {
					iNowLocation++;
					GameSprite tempSprite = activity.arrSprite.get(iNowLocation);
					if (tempSprite.iSort == -1) {
						if (!valOneInflection(tempSprite, endSprite)) {
							// 右方向
							tempSprite.iDirection = 2; 
							arrTempList.add(tempSprite);
						} else {
							flagInflection1 = true;
							arrTempList.add(tempSprite);
							if (beginSprite.row > endSprite.row) {
								// 右上方向
								tempSprite.iDirection = 7;  
							} else {
								// 右下方向
								tempSprite.iDirection = 8;  
							}
							break;
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
			if (flagInflection1) {
				flagRoute = true;
				arrTempList.addAll(arrRoute);
				arrRoute = arrTempList;
				return flagRoute;
			} else {
				// No direction worked, so the marks from the last walk are removed.
				arrReset(arrTempList);
			}
		}
		return flagRoute;
	}

	/**
	 * 检测方向
	 * 
	 * @param midSprite
	 *            中间图形
	 * @param beginSprite
	 *            起始图形
	 * @param endSprite
	 *            结束图形
	 */
	public void getDirection(GameSprite midSprite, GameSprite beginSprite,
			GameSprite endSprite) {
		// If the corner shares beginSprite's row, the path runs sideways first and then up or down
		// to endSprite; if it shares endSprite's row, it runs up or down first. Example: begin at
		// row 2, column 5 and end at row 4, column 1 with the corner at row 2, column 1: column 5
		// > 1 and corner row 2 < 4, so the code is 10. A corner sharing neither row is left
		// unchanged.
		if (midSprite.row == beginSprite.row) {
			if (beginSprite.column > endSprite.column) {
				if (midSprite.row > endSprite.row) {
					// 左上方向
					midSprite.iDirection = 5; 
				} else {
					// 左下方向
					midSprite.iDirection = 10; 
				}
			} else {
				if (midSprite.row > endSprite.row) {
					// 右上方向
					midSprite.iDirection = 7; 
				} else {
					// 右下方向
					midSprite.iDirection = 8; 
				}
			}
		} else {
			if (midSprite.row == endSprite.row) {
				if (beginSprite.column > endSprite.column) {
					if (midSprite.row > beginSprite.row) {
						// 左向下
						midSprite.iDirection = 6;
					} else {
						// 左向上
						midSprite.iDirection = 9;
					}
				} else {
					if (midSprite.row > beginSprite.row) {
						// 右向下
						midSprite.iDirection = 4;
					} else {
						// 右向上
						midSprite.iDirection = 11;
					}
				}
			}
		}
	}

	/**
	 * 设置arr值
	 * 
	 * @param arr
	 *            数组
	 */
	public void arrReset(ArrayList<GameSprite> arr) {
		// Undoes the marks on the given cells and empties the list; resetRoute does the same for
		// arrRoute.
		for (GameSprite arrSprite : arr) {
			arrSprite.iDirection = -1;
			arrSprite.bRoute = false;

		}
		arr.clear();
	}

	/**
	 * 重置各值
	 */
	public void doReset() {
		// Drops the current selection and also clears the activity's bAnimation flag; beginSprite
		// is null-checked, so this also works with nothing selected.
		if (beginSprite != null) {
			beginSprite.bCheck = false;
		}
		iCheck = -1;
		iReach = -1;
		beginSprite = null;
		endSprite = null;
		activity.bAnimation = false;
	}

	/**
	 * 重置各值并清除两个方块 
	 */
	public void doGood() {
		// Empties both matched tiles by setting iSort to -1 and starts their removal timers at 0;
		// unlike doReset it keeps the beginSprite and endSprite references.
		if (beginSprite != null) {
			beginSprite.bCheck = false;
		}
		iCheck = -1;
		iReach = -1;
		if (beginSprite != null) {
			beginSprite.iSort = -1;
			beginSprite.bGood = true;
			beginSprite.iGoodTime = 0;
		}
		if (endSprite != null) {
			endSprite.iSort = -1;
			endSprite.bGood = true;
			endSprite.iGoodTime = 0;
		}
		activity.bAnimation = false;
	}

	/**
	 * 去除路径
	 */
	public void resetRoute() {
		for (GameSprite gameSprite : arrRoute) {
			gameSprite.iDirection = -1;
			gameSprite.bRoute = false;
		}
		arrRoute.clear();
	}

	/**
	 * 绘制路径
	 */
	public void setRoute() {
		for (int i = 0; i < arrRoute.size(); i++) {
			// The second argument counts down from the route length to 1 along the path.
			arrRoute.get(i).toDrawRoate(8,arrRoute.size() - i);
		}
	}

	/**
	 * 执行提醒功能
	 */
	public void doRemind() {
		// Hint search: clears any highlighted selection, then tries each pair i < j of the 120
		// cells with doCheck in probe mode and flags the first connectable pair with bRemind.
		// Pairs whose second cell is empty are skipped; an empty first cell fails the same-kind
		// test because its iSort of -1 differs from any filled tile. Route and selection are
		// cleared after every try, so the user's previous selection is lost.
		if (activity.arrSprite.size() == 0) {
			return;
		}
		if (iCheck != -1) {
			activity.arrSprite.get(iCheck).bCheck = false;
			beginSprite.bCheck = false;
		}
		boolean flagTemp = false;
		for (int i = 0; i < 120; i++) {
			for (int j = i + 1; j < 120; j++) {
				if (activity.arrSprite.get(j).iSort == -1) {
					continue;
				}
				beginSprite = activity.arrSprite.get(i);
				endSprite = activity.arrSprite.get(j);
				if (doCheck(j, false)) {
					flagTemp = true;
					beginSprite.bRemind = true;
					endSprite.bRemind = true;
					resetRoute();
					doReset();
					break;
				} else {
					resetRoute();
					doReset();
				}
			}
			if (flagTemp) {
				break;
			}
		}
	}

	/**
	 * 实现执行炸弹功能
	 * @param i
	 *            要消除的图形位置
	 * @return 是否找到相同图形并消除
	 */
	public boolean doBoom(int i) {
		if (activity.arrSprite.get(i).iSort == -1) {
			return false;
		}
		// Removes the tile at i together with the first other tile of the same kind in board
		// order; with no partner nothing changes and false is returned. Index i is compared with
		// iPosition, so positions must match list indexes.
		for (GameSprite gameSprite : activity.arrSprite) {
			if (gameSprite.iSort == activity.arrSprite.get(i).iSort
					&& i != gameSprite.iPosition) {
				activity.arrSprite.get(i).bBoom = true;
				activity.arrSprite.get(i).iBoomTime = 0;
				activity.arrSprite.get(i).iSort = -1;
				gameSprite.bBoom = true;
				gameSprite.iBoomTime = 0;
				gameSprite.iSort = -1;
				bBoom = false;
				resetRoute();
				doReset();
				return true;
			}
		}
		return false;
	}
}
