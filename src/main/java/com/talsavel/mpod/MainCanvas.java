/*
 * Runs the whole user interface of a MIDP application on one full-screen canvas. A screen state
 * machine (screenState plus subState) decides in setState what goes into the shared items Vector
 * and the soft-key labels, and paint draws that content. Key events pass through mapKey, handleKey
 * and handleFire to move between screens. The run method loops every 50 ms to advance scrolling,
 * key repeat, the digit jump, the connecting animation and player time, then repaints. Songs come
 * from ResponseCache through a Media API Player, and while busy is set, background objects fetch
 * data and report back through setProgress and the static helpers at the end.
 */
package com.talsavel.mpod;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.AppInfo;
import unnamed.BitmapFont;
import unnamed.CategoryList;
import unnamed.ConnectionFactory;
import unnamed.MenuEntry;
import unnamed.ResponseCache;
import unnamed.SongCatalog;
import unnamed.SystemMessage;
import unnamed.TextWrapper;

/**
 * Main canvas of the application: draws every screen, handles keys and plays
 * songs.
 */
public final class MainCanvas extends Canvas implements Runnable,
		CommandListener, PlayerListener {
	/**
	 * Created eagerly at class load, so the constructor's screen measurement, font and image
	 * loading and key-code detection run once, the first time the class is used.
	 */
	private static MainCanvas instance = new MainCanvas();
	/**
	 * WIDTH OF THE AVAILABLE SCREEN
	 */
	public int screenWidth = -1;
	/**
	 * HEIGHT OF THE AVAILABLE SCREEN
	 */
	private int screenHeight = -1;
	private Graphics graphics = null;
	/**
	 * keyHeld, heldKey and keyHeldTime drive key repeat in run. After a key has been held for 1000
	 * ms, handleKey is called again on every loop pass, and keyHeldTime set to -1 marks that no
	 * digit jump is pending.
	 */
	private boolean keyHeld;
	private int heldKey;
	private long keyHeldTime;
	/**
	 * Digits typed so far. run turns them into a 1-based item number once 1500 ms have passed
	 * since the last press, then empties the buffer.
	 */
	private String digitBuffer = "";
	/**
	 * While true, paint draws only the title, the footer and statusText, and both key handlers
	 * return at once.
	 */
	private boolean busy = false;
	private String statusText = "";
	/**
	 * connecting, connectStart and dots animate statusText: every 500 ms one dot is added, up to
	 * three, and then the dots are cleared.
	 */
	private boolean connecting = false;
	private long connectStart = 0;
	private String dots = "";
	private String messageText;
	/**
	 * FORMAT DATA COLECTION USING IN SOME OTHER SCREEN
	 */
	private Vector items;
	/**
	 * Whether a scrollbar is drawn. setState sets it first, and each paint recomputes it from how
	 * many rows actually fit.
	 */
	private boolean scrollable = false;
	private int wrapWidth = -1;
	/**
	 * selectedIndex is the highlighted row, and topIndex is the first row drawn. On the text
	 * screens both move together, one line at a time.
	 */
	private int selectedIndex;
	private int scrollThumbY;
	private int topIndex;
	/**
	 * Screen codes used in this class: 0 splash, 1 main menu (subState -1 list, 10 confirmation
	 * before quitting, 11 confirmation before sending), 2 category list (20 shows a system
	 * message), 3 song list, 5 and 6 wrapped text pages, 7 player, 8 download/send choice (80
	 * price confirmation), 9 closing summary.
	 */
	private int screenState;
	private int subState;
	/**
	 * Positions saved before entering a sub-screen, so the back key can restore the selection and
	 * scroll position.
	 */
	private int savedSelection;
	private int savedAlbumIndex;
	private int savedTopIndex;
	private int progressPercent;
	/**
	 * Heading drawn above the song list, set in handleFire from the chosen category's name.
	 */
	private String subtitle = "";
	/**
	 * LEFT LABEL STRING IN THE LEFT ICON
	 */
	private String leftLabel = "";
	/**
	 * RIGHT LABEL STRING IN THE RIGHT ICON
	 */
	private String rightLabel = "";
	/**
	 * RUNNING TEXT
	 */
	private String marqueeText = "MShop – kho nhạc chuông số 1 Việt Nam. Nghe thử và download nhanh nhất";
	/**
	 * X offset of the scrolling banner. run lowers it by 2 every 100 ms, and paint folds it back
	 * with a modulo so the text wraps around.
	 */
	private int marqueeX;
	/**
	 * Promotional line drawn above the footer, only on the main menu and only when AppConfig's
	 * mode is above 0.
	 */
	private String adText = "Bạn  được  miễn  phí 3 nhạc  chuông  tải  về  đầu  tiên";
	private int adWidth = -1;
	private int textOffset;
	private long scrollTimer;
	/**
	 * Cached pixel widths. -1 means "measure on the next paint", and resetProgress resets
	 * marqueeWidth to -1.
	 */
	private int marqueeWidth = -1;
	private int rowGap;
	/**
	 * Height of one list row. paint sets it from the font of the current screen before laying out
	 * rows.
	 */
	private int rowHeight;
	/**
	 * SCROLL OFFSET OF THE SELECTED ITEM'S NAME
	 */
	private int itemScrollOffset;
	private long itemScrollTime;

	private int itemTextWidth = -1;
	private Player player;
	/**
	 * Mirrors the player state: true while stopped or absent, false while started. playerUpdate
	 * and stopPlayer set it.
	 */
	private boolean stopped = true;
	/**
	 * duration and mediaTime are in microseconds, as the Media API Player reports them. formatTime
	 * and the progress bar read them.
	 */
	private long duration;
	private long mediaTime;
	/**
	 * 0 shows the progress bar, and 1 shows the volume bar instead. run drops back to 0 one second
	 * after the last volume key.
	 */
	private int volumeMode;
	/**
	 * Volume from 0 to 100. -1 means it has not yet been read from AppConfig, which happens on the
	 * first adjustVolume call that finds a player.
	 */
	private int volumeLevel = -1;
	private long volumeKeyTime;
	/**
	 * Top-left corner of the progress and volume bars. The constructor and sizeChanged centre the
	 * bar horizontally and place it 37 px above the bottom edge.
	 */
	private int progressX = 32;
	private int progressY = 120;
	private Image logoImage;
	/**
	 * Time of the first splash frame. paint leaves the splash screen 3000 ms after it.
	 */
	private long splashStart = -1;
	private Image pauseIcon;
	private Image playIcon;
	private Image progressBackIcon;
	private Image progressFillIcon;
	private Image volumeIcon;
	private Command okCommand;
	private Command cancelCommand;
	/**
	 * Phone number entry and its commands. showPhoneInput recreates all three each time it runs,
	 * and commandAction tells the commands apart by identity.
	 */
	private TextBox phoneBox;
	private String phoneText;
	private Alert alert;

	/**
	 * NUMBER OF LINES SHOWN ON EACH SCREEN
	 */
	public int visibleRows = 6;
	/**
	 * Displayable that the alert's back command returns to: the canvas after a playback error, or
	 * the phone box after an empty number.
	 */
	private Displayable alertReturn;
	private Command backCommand = new Command("Quay lại", Command.CANCEL, 1);
	/**
	 * Index of the song being played, and the song list's scroll position when playback started,
	 * used by the back key to return to the list.
	 */
	private int songIndex;
	private int savedSongTop;
	private BitmapFont highlightFont;
	public BitmapFont regularFont;

	private BitmapFont menuFont;
	private Image titleImage;
	private Image footerImage;

	/**
	 * Time the closing summary appeared. run quits the application 2500 ms after it.
	 */
	private long thankTime = -1;
	/**
	 * Set by requestStop. run checks it at the start of every pass.
	 */
	private boolean stopRequested;
	/**
	 * Vendor token from detectPlatform. The soft-key and clear-key lookups branch on it, and
	 * mapKey compares raw key codes with the codes they return.
	 */
	private String platform;
	private int leftKeyCode;
	private int rightKeyCode;
	private int clearKeyCode;
	private int altClearKeyCode;

	/**
	 * Default constructor to create the canvas. Note: All constructors are
	 * private
	 */
	private MainCanvas() {
		rowGap = 3;
		rowHeight = 0;
		stopRequested = false;
		screenWidth = -1;
		screenHeight = -1;
		progressY = 120;
		visibleRows = 6;
		graphics = null;
		splashStart = -1;
		scrollable = false;
		wrapWidth = -1;
		marqueeText = "MShop – kho nhạc chuông số 1 Việt Nam. Nghe thử và download nhanh nhất";
		adText = "Bạn  được  miễn  phí 3 nhạc  chuông  tải  về  đầu  tiên";
		marqueeWidth = -1;
		adWidth = -1;
		itemTextWidth = -1;
		stopped = true;
		volumeLevel = -1;
		progressX = 32;
		sendMode = false;
		backCommand = new Command("Quay lại", Command.CANCEL, 1);
		thankTime = -1;

		// Full-screen mode is set before getWidth and getHeight are read, so the stored size
		// includes the area that soft-key labels would otherwise take.
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		// The platform must be known before the key-code lookups below, because each of them
		// branches on it.
		platform = detectPlatform();
		leftKeyCode = getLeftSoftKeyCode();
		rightKeyCode = getRightSoftKeyCode();
		clearKeyCode = getClearKeyCode();
		// Only one platform token gets a second back key code, -11. Every other platform keeps 0.
		altClearKeyCode = (platform.equals("sonyericsson") ? -11 : 0);
		// If any font fails to load the exception is swallowed and the field stays null, so text
		// drawing with it throws inside paint, where the exception is caught.
		try {
			regularFont = new BitmapFont("/cFont.bmf");
			highlightFont = new BitmapFont("/cFontHL.bmf");
			menuFont = new BitmapFont("/mnFont.bmf");
		} catch (Exception localException1) {
		}
		try {
			titleImage = Image.createImage("/title.png");
			footerImage = Image.createImage("/footer.png");
		} catch (Exception localException2) {
		}
		try {
			pauseIcon = Image.createImage("/pl_pause.png");
			playIcon = Image.createImage("/pl_play.png");
			progressBackIcon = Image.createImage("/pl_progress_gray.png");
			progressFillIcon = Image.createImage("/pl_progress_blue.png");
			volumeIcon = Image.createImage("/volume.png");
			// The volume bar is as long as the fill image. The content area everywhere starts
			// below the title, as set below.
			LayoutMetrics.volumeBarWidth = progressFillIcon.getWidth();
			// Centres the bar: on a 240 px screen with a 120 px fill image, x = 120 - 60 = 60.
			progressX = screenWidth / 2 - progressFillIcon.getWidth() / 2;
		} catch (Exception localException3) {
		}
		// contentTop keeps its default unless the title image loaded, in which case content begins
		// right under the title.
		if (titleImage != null) {
			LayoutMetrics.contentTop = titleImage.getHeight();
		}
		// The bar sits 20 px above the 17 px footer band: on a 320 px screen, y = 320 - 37 = 283.
		progressY = (screenHeight - 17 - 20);
		progressX = (screenWidth / 2 - progressFillIcon.getWidth() / 2);
	}

	/**
	 * METHOD THAT UPDATE SCREEN FOR ALL STATE
	 * 
	 * @param screenIndex
	 * @param wwStatus
	 */
	public final synchronized void setState(int screenIndex, int wwStatus) {
		// Stores the new screen and subState first, then loads that screen's items, labels and
		// flags. Most cases call resetProgress, which restarts the banner from x 0. Any exception
		// is printed and leaves whatever state had been reached.
		try {
			screenState = screenIndex;
			subState = wwStatus;
			switch (screenIndex) {
			case 0:
				break;
			case 1:
				switch (wwStatus) {
				// The four main menu entries. handleFire maps selectedIndex 0 to 3 to the
				// categories, the send confirmation, the instructions page (state 5) and the about
				// page (state 6).
				case -1:
					Vector menuItems = new Vector();
					menuItems.addElement("Nhạc chuông");
					menuItems.addElement("Gửi MShop cho bạn bè");
					menuItems.addElement("Hướng dẫn");
					menuItems.addElement("Giới thiệu");
					items = menuItems;
					scrollable = false;
					setSoftLabels("Chọn", "Thoát");
					resetProgress();
					return;
				// Confirmation before quitting: the text is wrapped to 10 px less than the screen
				// width and drawn centred by drawList. Right soft then goes to state 9 and left
				// soft returns to the menu.
				case 10:
					messageText = "Bạn có chắc chắn muốn thoát không?";
					items = wrapText(messageText, regularFont,
							screenWidth - 10);
					setSoftLabels("Không", "Có");
					resetProgress();
					return;
				case 11:
					messageText = "Phí gửi tặng Mshop: 15000đ. Bấm OK để đồng ý";
					items = wrapText(messageText, regularFont,
							screenWidth - 10);
					setSoftLabels("Đồng ý", "Quay lại");
					resetProgress();
					return;
				}
				break;
			// Category list. When it is longer than visibleRows, the wrap width leaves a 4 px
			// scrollbar strip and a 1 px gap.
			case 2:
				if (wwStatus == -1) {
					items = CategoryList.getInstance().getCatalogs();
					scrollable = items.size() > visibleRows;
					if (scrollable) {
						wrapWidth = screenWidth - 4 - 1;
					}
					setSoftLabels("Chọn", "Quay lại");
					resetProgress();
					return;
				}
				// Shows the first queued SystemMessage. Code 1 offers a yes/no choice, code 2
				// shows its text with only a back label, and any other code leaves items
				// unchanged. With no messages queued it falls back to the plain category list
				// through a nested setState.
				if (wwStatus == 20) {
					try {
						if (SystemMessage.getInstance().getMessages().size() > 0) {
							SystemMessage sm = (SystemMessage) SystemMessage
									.getInstance().getMessages().elementAt(0);
							switch (sm.getCode()) {
							case 1:
								resetProgress();
								setSoftLabels("Có", "Không");
								messageText = "Có phiên bản mới. Bạn có muốn cập nhật không?";
								items = wrapText(messageText, regularFont,
										screenWidth - 10);

								break;
							case 2:
								resetProgress();
								setSoftLabels("", "Quay lại");
								messageText = sm.getText();
								items = wrapText(messageText, regularFont,
										screenWidth - 10);
								return;
							}
						} else {
							setState(2, -1);
							return;
						}
					} catch (Exception localException1) {
						return;
					}
				}
				break;
			case 3:
				CategoryList.getInstance().getCatalogs().elementAt(savedAlbumIndex);
				resetProgress();
				// Song list of the chosen category, as filled by loadSongs or the background
				// loader.
				items = SongCatalog.getInstance().getSongs();
				scrollable = items.size() > visibleRows;
				if (scrollable) {
					wrapWidth = screenWidth - 4 - 1;
				}
				setSoftLabels("Nghe", "Quay lại");
				return;
			// States 5 and 6 start at the top. items is already null here (handleFire clears it),
			// so drawHelp wraps the page text on the first paint.
			case 5:
				topIndex = 0;
				setSoftLabels("", "Quay lại");
				resetProgress();
				return;
			case 6:
				topIndex = 0;
				setSoftLabels("", "Quay lại");
				resetProgress();
				return;
			case 7:
				setSoftLabels("Tải về", "Quay lại");
				// The player screen reuses selectedIndex as the song number, so "n / total" counts
				// over the song list in items.
				selectedIndex = songIndex;
				items = SongCatalog.getInstance().getSongs();
				setSoftLabels("Tải về", "Quay lại");
				return;
			case 8:
				// subState 80 picks one of four price messages: sending or downloading (sendMode)
				// crossed with AppConfig mode above 0 or not. Any other subState shows the
				// two-option choice drawn by paint.
				if (wwStatus == 80) {
					if (sendMode) {
						if (AppConfig.getInstance().getMode() > 0) {

							messageText = "Bạn đang gửi tặng 1 trong 3 nhạc chuông miễn phí. Bấm OK để đồng ý";
						} else {
							messageText = "Bài hát bạn gửi tặng có phí: 5000đ. Bấm OK để đồng ý";
						}

					} else if (AppConfig.getInstance().getMode() > 0) {

						messageText = "Bạn đang tải 1 trong 3 nhạc chuông miễn phí. Bấm OK để đồng ý";
					} else {
						messageText = "Bài hát bạn tải có phí: 5000đ. Bấm OK để đồng ý.";
					}
					items = wrapText(messageText, regularFont,
							screenWidth - 10);
					setSoftLabels("Đồng ý", "Quay lại");
				} else {
					setSoftLabels("Tải về", "Quay lại");
				}
				resetProgress();
				return;
			case 9:
				// transferMillis is divided by 1000 as seconds and floored to 1, so the speed
				// division below never divides by zero.
				int seconds = ConnectionFactory.transferMillis / 1000;
				if (seconds == 0) {
					seconds = 1;
				}
				// Any nonzero receivedBytes shows at least 1 KB and 1 kbps. Example: 5,000 and
				// 2,500 give 4 KB over 2 s, i.e. 2 kbps.
				int usedKb = ConnectionFactory.receivedBytes / 1024;
				if ((ConnectionFactory.receivedBytes > 0) && (usedKb == 0)) {
					usedKb = 1;
				}
				int speed = usedKb / seconds;
				if ((ConnectionFactory.receivedBytes > 0) && (speed == 0)) {
					speed = 1;
				}
				// Summary text. The newline characters become separate lines in wrapText.
				messageText = "Cảm ơn bạn đã dùng mShop.\n \n Đã dùng: " + usedKb
						+ " KB\n Tốc độ: " + speed + "kbps";
				items = wrapText(messageText, regularFont, screenWidth - 10);

				// Starts the 2500 ms countdown that run uses before quitting.
				thankTime = System.currentTimeMillis();
				setSoftLabels("", "");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one frame in a fixed order: black background, title and footer images, banner,
	 * optional promotional line, soft-key labels, then the content of the current screen. States 1
	 * to 3 reach the shared list code after the switch, which also recomputes visibleRows and
	 * scrollable from how many rows fit. Exceptions are printed, so a failed frame stays partly
	 * drawn.
	 */
	protected final void paint(Graphics g) {
		try {
			// Check program status and display waiting message
			if (busy) {
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				if (titleImage != null) {
					g.drawImage(titleImage, screenWidth / 2, 0,
							Graphics.HCENTER | Graphics.TOP);
				}
				if (footerImage != null) {
					g.drawImage(footerImage, screenWidth / 2, screenHeight,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
				drawText(g, regularFont, statusText, 5, screenHeight - 2,
						Graphics.LEFT | Graphics.BOTTOM);
				return;
			}

			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (titleImage != null) {
				g.drawImage(titleImage, screenWidth / 2, 0,
						Graphics.HCENTER | Graphics.TOP);
			}
			if (footerImage != null) {
				g.drawImage(footerImage, screenWidth / 2, screenHeight,
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			// The banner is anchored by its bottom edge at contentTop, so it sits at the bottom of
			// the title image.
			int marqueeY = LayoutMetrics.contentTop;

			// show marquee text
			if ((marqueeText != null) && (!"".equals(marqueeText))) {

				// Measured once per banner start, because stringWidth is called on every frame
				// otherwise.
				if (marqueeWidth == -1) {
					marqueeWidth = regularFont.stringWidth(marqueeText);
				}
				g.setColor(0xFFFFFF);
				// Rect for Running Text
				g.setClip(15, 0, screenWidth - 30, screenHeight);
				if (marqueeWidth <= screenWidth - 30) {
					drawText(g, regularFont, marqueeText, screenWidth / 2,
							marqueeY, Graphics.HCENTER | Graphics.BOTTOM);
				} else {
					// Two copies 30 px apart make the text loop. With a 400 px banner, marqueeX
					// runs 0, -2, ... down to -428, and at -430 the modulo brings it back to 0,
					// while the second copy starts at marqueeX + 430.
					marqueeX %= (marqueeWidth + 30);
					drawText(g, regularFont, marqueeText, marqueeX, marqueeY,
							Graphics.LEFT | Graphics.BOTTOM);
					drawText(g, regularFont, marqueeText, marqueeX
							+ marqueeWidth + 30, marqueeY, Graphics.LEFT
							| Graphics.BOTTOM);
				}
				// Release clip for Running Text
				g.setClip(0, 0, screenWidth, screenHeight);

				if ((AppConfig.getInstance().getMode() > 0)
						&& (screenState == 1) && (subState != 10)) {
					if (adWidth == -1) {
						adWidth = regularFont.stringWidth(adText);
					}
					// The promotional line is never scrolled: if it is wider than the screen it is
					// not drawn at all.
					if (adWidth <= screenWidth) {
						drawText(g, highlightFont, adText, screenWidth / 2,
								screenHeight - 17, Graphics.HCENTER
										| Graphics.BOTTOM);
					}
				}
			}
			// show the soft key lables
			if (((leftLabel != null) && (!"".equals(leftLabel)))
					|| ((rightLabel != null) && (!"".equals(rightLabel)))) {
				g.setColor(0xFFFFFF);
				drawText(g, regularFont, leftLabel, 2, screenHeight - 2,
						Graphics.LEFT | Graphics.BOTTOM);
				drawText(g, regularFont, rightLabel, screenWidth - 2,
						screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
			switch (screenState) {
			// The splash fills the whole screen in white, hiding the frame drawn above. The logo
			// is loaded on the first frame, and after 3000 ms the image is released and the main
			// menu starts.
			case 0:
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, screenWidth, screenHeight);
				if (logoImage == null) {
					try {
						logoImage = Image.createImage("/logo.png");
					} catch (IOException localIOException) {
					}
				}
				if (logoImage != null) {
					g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
							Graphics.VCENTER | Graphics.HCENTER);
				}
				if (splashStart == -1) {
					splashStart = System.currentTimeMillis();
				}
				if (System.currentTimeMillis() - splashStart > 3000) {
					logoImage = null;
					setState(1, -1);
				}
				return;
			// Menu subStates 10 and 11 are text messages. With subState -1 control falls into case
			// 2, whose check fails, and then breaks to the list code below.
			case 1:
				if ((subState == 10) || (subState == 11)) {
					drawList(g);
					return;
				}
			case 2:
				if (subState == 20) {
					if (items != null) {
						drawList(g);
					}
					return;
				}
				break;
			case 3:
				break;
			case 5:
			case 6:
				drawHelp(g);
				return;
			case 7:
				drawPlayer(g);
				return;
			case 8:
				// Price confirmation is drawn as centred text. Otherwise the two fixed options are
				// drawn, the second one a font height plus 10 px below the first, with an orange
				// band behind the selected one.
				if (subState == 80) {
					drawList(g);
					return;
				}
				// download / send choice, the selected row is highlighted
				if (selectedIndex == 0) {
					g.setColor(0xF68121);
					g.fillRect(0, LayoutMetrics.contentTop - 1, screenWidth,
							menuFont.getHeight() + 3);
					g.setColor(0x00FBFF);
					drawText(g, menuFont, "Tải về máy", 5,
							LayoutMetrics.contentTop, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xFFFFFF);
					drawText(g, menuFont, "Gửi cho bạn", 5,
							LayoutMetrics.contentTop + menuFont.getHeight() + 10,
							Graphics.LEFT | Graphics.TOP);
				} else {
					g.setColor(0xFFFFFF);
					drawText(g, menuFont, "Tải về máy", 5,
							LayoutMetrics.contentTop, Graphics.LEFT | Graphics.TOP);
					g.setColor(0xF68121);
					g.fillRect(0, LayoutMetrics.contentTop + 8
							+ menuFont.getHeight(), screenWidth,
							menuFont.getHeight() + 3);
					g.setColor(0x00FBFF);
					drawText(g, menuFont, "Gửi cho bạn", 5,
							LayoutMetrics.contentTop + menuFont.getHeight() + 10,
							Graphics.LEFT | Graphics.TOP);
				}
				return;
			case 9:
				drawList(g);
				return;
			default:
				return;
			}
			// Nothing to list: the frame keeps only the banner and labels.
			if ((items == null) || (items.size() == 0)) {
				return;
			}
			// Clip to the content area between the title (contentTop) and the 17 px footer band.
			g.setClip(0, LayoutMetrics.contentTop, screenWidth, screenHeight
					- (LayoutMetrics.contentTop + 17));
			// topIndex starts at 0
			// screenState is the screen index
			if (screenState == 1) {
				// Row i is drawn at contentTop + (i - topIndex) × (rowHeight + rowGap). With 14 px
				// rows and a 3 px gap, the third visible row starts 34 px below contentTop.
				rowHeight = menuFont.getHeight();
				int y = LayoutMetrics.contentTop;
				for (int i = topIndex; i < items.size(); i++) {
					// The selected row gets a dark band with a lighter band inside, 2 px shorter,
					// which leaves a thin dark edge at the bottom.
					if (i == selectedIndex) {
						// set Bg Text for item selected
						g.setColor(0x653912);
						g.fillRect(0, LayoutMetrics.contentTop - 1 + (i - topIndex)
								* (rowHeight + rowGap), screenWidth, rowHeight
								+ rowGap);
						// set BG Rect for the selected item
						g.setColor(0xF68121);
						g.fillRect(0, LayoutMetrics.contentTop + (i - topIndex)
								* (rowHeight + rowGap), screenWidth, rowHeight
								+ rowGap - 2);

						// width of the text: index + text
						itemTextWidth = menuFont.stringWidth((i + 1) + ". " + items.elementAt(i).toString());

						g.setColor(0x00FBFF);

						// Text that fits is drawn at x 10. Wider text scrolls like the banner: two
						// copies 30 px apart, folded by the modulo of width + 30.
						if (itemTextWidth < screenWidth) {
							drawText(g, menuFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(), 10,
									LayoutMetrics.contentTop + (i - topIndex) * (rowHeight + rowGap),
									Graphics.LEFT | Graphics.TOP);
						} else {
							itemScrollOffset %= (itemTextWidth + 30);
							drawText(g, menuFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									itemScrollOffset, LayoutMetrics.contentTop + (i - topIndex)
											* (rowHeight + rowGap), Graphics.LEFT
											| Graphics.TOP);
							drawText(g, menuFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									itemScrollOffset + itemTextWidth + 30,
									LayoutMetrics.contentTop + (i - topIndex)
											* (rowHeight + rowGap), Graphics.LEFT
											| Graphics.TOP);
						}
					} else {
						g.setColor(0xFFFFFF);
						drawText(g, menuFont,
								(i + 1) + ". " + items.elementAt(i).toString(),
								10, LayoutMetrics.contentTop + (i - topIndex)
										* (rowHeight + rowGap), Graphics.LEFT
										| Graphics.TOP);
					}
					// y tracks the bottom of the last drawn row, so the footer test below can tell
					// whether that row overflowed.
					y += rowHeight + rowGap;

					// When a row crosses the footer line it is only partly visible, so visibleRows
					// counts the rows before it. From topIndex 0, an overflow at i = 5 gives
					// visibleRows 5 although 6 rows were drawn. handleKey and drawScrollbar use
					// this count.
					if (y > screenHeight - 17) {
						visibleRows = (i - topIndex);
						if (visibleRows < items.size()) {
							scrollable = true;
						}
						break;
					}
				}

				System.out.println(y + " " + (screenHeight - 17));
				// The whole list fits when viewed from the top, so there is no scrollbar and every
				// row counts as visible.
				if ((y <= screenHeight - 17) && (topIndex == 0)) {
					scrollable = false;
					visibleRows = items.size();
				}
			} else if (screenState == 2) {
				rowHeight = regularFont.getHeight();
				int y = LayoutMetrics.contentTop;
				drawText(g, menuFont, "Nhạc chuông", 2, y, Graphics.LEFT
						| Graphics.TOP);
				y += menuFont.getHeight() + rowGap;
				for (int i = topIndex; i < items.size(); i++) {
					if (i == selectedIndex) {
						g.setColor(0x1A1A1A);
						g.fillRect(0, y - 1, screenWidth, rowHeight + rowGap);
						g.setColor(0x373938);
						g.fillRect(0, y, screenWidth, rowHeight + rowGap - 2);
						itemTextWidth = regularFont.stringWidth((i + 1) + ". "
								+ items.elementAt(i).toString());
						g.setColor(0x00FBFF);
						if (itemTextWidth < screenWidth - 4) {
							drawText(g, highlightFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									10, y, Graphics.LEFT | Graphics.TOP);
						} else {
							itemScrollOffset %= (itemTextWidth + 30);
							drawText(g, highlightFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									itemScrollOffset, y, Graphics.LEFT
											| Graphics.TOP);
							drawText(g, highlightFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									itemScrollOffset + itemTextWidth + 30, y,
									Graphics.LEFT | Graphics.TOP);
						}
					} else {
						g.setColor(0xFFFFFF);
						drawText(g, regularFont,
								(i + 1) + ". " + items.elementAt(i).toString(),
								10, y, Graphics.LEFT | Graphics.TOP);
					}
					y += rowHeight + rowGap;

					if (y > screenHeight - 17) {
						visibleRows = (i - topIndex);
						if (visibleRows < items.size()) {
							scrollable = true;
						}
						break;
					}
				}

				if ((y <= screenHeight - 17) && (topIndex == 0)) {
					scrollable = false;
					visibleRows = items.size();
				}
			} else if (screenState == 3) {
				rowHeight = regularFont.getHeight();
				int y = LayoutMetrics.contentTop;
				drawText(g, menuFont, subtitle, 2, y, Graphics.LEFT
						| Graphics.TOP);
				y += menuFont.getHeight() + rowGap;
				for (int i = topIndex; i < items.size(); i++) {
					if (i == selectedIndex) {
						g.setColor(0x1A1A1A);
						g.fillRect(0, y - 1, screenWidth, rowHeight + rowGap);
						g.setColor(0x373938);
						g.fillRect(0, y, screenWidth, rowHeight + rowGap - 2);
						itemTextWidth = regularFont.stringWidth((i + 1) + ". "
								+ items.elementAt(i).toString());
						g.setColor(0x00FBFF);
						if (itemTextWidth < screenWidth - 4) {
							drawText(g, highlightFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									10, y, Graphics.LEFT | Graphics.TOP);
						} else {
							itemScrollOffset %= (itemTextWidth + 30);
							drawText(g, highlightFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									itemScrollOffset, y, Graphics.LEFT
											| Graphics.TOP);
							drawText(g, highlightFont,
									(i + 1) + ". "
											+ items.elementAt(i).toString(),
									itemScrollOffset + itemTextWidth + 30, y,
									Graphics.LEFT | Graphics.TOP);
						}
					} else {
						g.setColor(0xFFFFFF);
						drawText(g, regularFont,
								(i + 1) + ". " + items.elementAt(i).toString(),
								10, y, Graphics.LEFT | Graphics.TOP);
					}
					y += rowHeight + rowGap;

					if (y > screenHeight - 17) {
						visibleRows = (i - topIndex);
						if (visibleRows < items.size()) {
							scrollable = true;
						}
						break;
					}
				}

				if ((y <= screenHeight - 17) && (topIndex == 0)) {
					scrollable = false;
					visibleRows = items.size();
				}
			}

			if (scrollable) {
				drawScrollbar(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void drawText(Graphics g, BitmapFont font, String text,
			int x, int y, int anchor) {
		font.drawString(g, text, x, y, anchor);
	}

	/**
	 * Draws a 4 px track on the right between contentTop and the 17 px footer band, and a thumb
	 * sized visibleRows / size of the track, at least 1 px. Example: a 200 px track with 5 of 20
	 * rows visible gives a 50 px thumb and 150 px of travel, and topIndex 6 places it at 6 × 150 /
	 * 15 = 60.
	 */
	private void drawScrollbar(Graphics g) {
		if ((items == null) || (items.size() == 0)) {
			return;
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x111111);
		g.fillRect(screenWidth - 4, LayoutMetrics.contentTop, 4, screenHeight
				- (LayoutMetrics.contentTop + 17));
		// The category and song lists pin the thumb to the bottom when the last item is selected.
		// Other screens pin it when topIndex has reached its largest value, size - visibleRows.
		if ((screenState == 2) || (screenState == 3)) {
			int scrollbarHeight = screenHeight - (LayoutMetrics.contentTop + 17);
			int indicatorHeight = scrollbarHeight * visibleRows / items.size();
			if (indicatorHeight == 0) {
				indicatorHeight = 1;
			}
			int travel = scrollbarHeight - indicatorHeight;
			scrollThumbY = (topIndex * travel / (items.size() - visibleRows));
			if (selectedIndex == items.size() - 1) {
				scrollThumbY = travel;
			}
			g.setColor(0xFFFFFF);
			g.fillRect(screenWidth - 4, scrollThumbY
					+ LayoutMetrics.contentTop, 4, indicatorHeight);
		} else {
			int scrollbarHeight = screenHeight - (LayoutMetrics.contentTop + 17);
			int indicatorHeight = scrollbarHeight * visibleRows / items.size();
			if (indicatorHeight == 0) {
				indicatorHeight = 1;
			}
			int travel = scrollbarHeight - indicatorHeight;
			int scrollThumbY;
			if (topIndex == items.size() - visibleRows) {
				scrollThumbY = travel;
			} else {
				scrollThumbY = topIndex * travel / (items.size() - visibleRows);
			}
			g.setColor(0xFFFFFF);
			g.fillRect(screenWidth - 4, scrollThumbY
					+ LayoutMetrics.contentTop, 4, indicatorHeight);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws the two text pages (states 5 and 6). On the first paint after items was cleared it
	 * wraps the page to the full width: state 6 uses AppInfo.aboutText, state 5 the built-in text.
	 * Lines starting with "$" are headings, drawn with the highlight font and without the "$".
	 */
	private void drawHelp(Graphics g) {
		if (items == null) {
			wrapWidth = screenWidth;

			if (wrapWidth == -1) {
				wrapWidth = screenWidth;
			}

			if (screenState == 6) {
				items = wrapText(AppInfo.aboutText, regularFont, wrapWidth);
			} else {
				items = wrapText(

				"$Di chuyển\n" + "Di chuyển theo chiều dọc bằng phím lên/xuống\n"
						+ " \n" + "$Chọn\n" + "Ấn OK hoặc phím số 1-9\n" + " \n"
						+ "$Nghe nhạc\n"
						+ "Chọn bài nhạc muốn nghe rồi ấn OK hoặc chọn 'Nghe'\n"
						+

						" \n" +

						"$Chỉnh âm lượng\n"
						+ "Trong màn hình nghe nhạc ấn phím lên/xuống hoặc 2/8 để tăng/giảm âm lượng\n"
						+ " \n" +

						"$Tạm dừng/tiếp tục\nẤn OK/5 trong màn hình nghe nhạc\n"
						+ " \n" + "$Tải nhạc\nChọn 'Tải' trong màn hình nghe nhạc\n"
						+ " \n" + "$Về màn hình trước\nChọn 'Quay lại'\n" + " \n",
						regularFont, wrapWidth);
			}
			scrollable = items.size() > visibleRows;
		}

		// Rows advance by the highlight font's height whichever font draws them, so headings and
		// body lines get equal spacing.
		g.setClip(0, LayoutMetrics.contentTop, screenWidth, screenHeight
				- (LayoutMetrics.contentTop + 17));
		int y = LayoutMetrics.contentTop;
		String title;
		if (screenState == 6) {
			title = "Giới thiệu";
		} else {
			title = "Hướng dẫn";
		}
		drawText(g, menuFont, title, screenWidth / 2, y, Graphics.HCENTER
				| Graphics.TOP);

		y += menuFont.getHeight() + rowGap;

		// Rows are centred on (screenWidth - 4) / 2, which leaves the scrollbar strip out of the
		// centring.
		for (int i = topIndex; i < items.size(); i++) {
			String item = items.elementAt(i).toString();
			if (item.startsWith("$")) {
				drawText(g, highlightFont, item.substring(1),
						(screenWidth - 4) / 2, y, Graphics.HCENTER
								| Graphics.TOP);
			} else {
				drawText(g, regularFont, item, (screenWidth - 4) / 2, y,
						Graphics.HCENTER | Graphics.TOP);
			}

			y += highlightFont.getHeight();

			if (y > screenHeight - 17) {
				visibleRows = (i - topIndex);
				if (visibleRows < items.size()) {
					scrollable = true;
				}
				break;
			}
			// Once scrolled away from the top, scrollable stays true. At the top, visibleRows is
			// reset to the full count on every row until an overflowing row replaces it.
			if (topIndex > 0) {
				scrollable = true;
			} else {
				visibleRows = items.size();
			}
		}

		if (scrollable) {
			drawScrollbar(g);
		}
	}

	/**
	 * Draws short wrapped messages centred vertically. The block starts at (area height - lines ×
	 * font height) / 2 below contentTop, but never above contentTop. Example: a 240 px area and 4
	 * lines of 15 px give an offset of 90.
	 */
	private void drawList(Graphics g) {
		// Decided from the previous visibleRows before drawing. The overflow check in the loop can
		// then turn it on.
		scrollable = items.size() > visibleRows;

		if (items == null) {

			wrapWidth = screenWidth;

			if (wrapWidth == -1) {
				wrapWidth = screenWidth;
			}
		}

		g.setClip(0, LayoutMetrics.contentTop, screenWidth, screenHeight
				- (LayoutMetrics.contentTop + 17));
		int y = (screenHeight - (LayoutMetrics.contentTop + 17) - regularFont.getHeight()
				* items.size())
				/ 2 + LayoutMetrics.contentTop;
		if (y < LayoutMetrics.contentTop) {
			y = LayoutMetrics.contentTop;
		}
		for (int i = topIndex; i < items.size(); i++) {
			String item = items.elementAt(i).toString();
			if (item.startsWith("$")) {

				drawText(g, highlightFont, item.substring(1),
						(screenWidth - 4) / 2, y, Graphics.HCENTER
								| Graphics.TOP);
			} else {

				drawText(g, regularFont, item, (screenWidth - 4) / 2, y,
						Graphics.HCENTER | Graphics.TOP);
			}

			y += highlightFont.getHeight();

			if (y > screenHeight - 17) {
				visibleRows = (i - topIndex);
				if (visibleRows < items.size()) {
					scrollable = true;
				}
				break;
			}
		}
		if (scrollable) {
			drawScrollbar(g);
		}
	}

	/**
	 * Builds a numeric entry limited to 15 characters and makes it the current displayable, so key
	 * events stop reaching the canvas. commandAction picks up the result.
	 */
	private void showPhoneInput() {
		okCommand = new Command("OK", Command.ITEM, 2);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		phoneBox = new TextBox("", "", 15, TextField.NUMERIC);
		phoneBox.setCommandListener(this);
		phoneBox.addCommand(okCommand);
		phoneBox.addCommand(cancelCommand);
		phoneBox.setTitle("Nhập số điện thoại");
		Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(phoneBox);
	}

	/**
	 * Player screen. volumeMode 0 shows the song position and name, any extra lines of the
	 * selected MenuEntry, the elapsed and total times and the progress bar with a play or pause
	 * icon. Otherwise it shows "-" and "+" around a volume bar.
	 */
	private void drawPlayer(Graphics g) {
		if (volumeMode == 0) {
			drawText(g, regularFont, "Bài " + (selectedIndex + 1) + " / "
					+ items.size(), 2, LayoutMetrics.contentTop, Graphics.LEFT
					| Graphics.TOP);

			drawText(g, regularFont, ((MenuEntry) SongCatalog.getInstance()
					.getSongs().elementAt(songIndex)).getName(), 2,
					LayoutMetrics.contentTop + 3 + regularFont.getHeight(), Graphics.LEFT
							| Graphics.TOP);
			if ((items.elementAt(selectedIndex) instanceof MenuEntry)
					&& (((MenuEntry) items.elementAt(selectedIndex)).getItems() != null)) {
				int infoY = LayoutMetrics.contentTop + 10 + regularFont.getHeight();

				for (int i = 0; i < ((MenuEntry) items.elementAt(selectedIndex))
						.getItems().size(); i++) {
					drawText(g, regularFont, ((MenuEntry) items
							.elementAt(selectedIndex)).getItems().elementAt(i)
							.toString(), 2, infoY, Graphics.LEFT | Graphics.TOP);

					infoY += regularFont.getHeight();
				}
			}
			// The elapsed time is right-aligned 3 px left of the bar, and the total time starts 3
			// px past the bar's right end.
			drawText(g, regularFont, formatTime(mediaTime), progressX - 3,
					progressY - 5, Graphics.RIGHT | Graphics.TOP);

			drawText(g, regularFont, formatTime(duration), screenWidth / 2
					+ progressFillIcon.getWidth() / 2 + 3, progressY - 5,
					Graphics.LEFT | Graphics.TOP);
			g.drawImage(progressBackIcon, progressX, progressY, Graphics.LEFT
					| Graphics.TOP);

			// duration 0 (no player) shows an empty bar, and -1 a full one. Otherwise, 15,000,000
			// µs of 30,000,000 gives 50, and values above 100 are capped at 100.
			if (duration == 0L) {
				progressPercent = 0;
			} else if (duration == -1L) {
				progressPercent = 100;
			} else {
				progressPercent = (int) (mediaTime * 100L / duration);
			}

			if (progressPercent >= 100) {
				progressPercent = 100;
			}

			// Reveals that share of the fill image by clipping. A 120 px bar at 50 % shows 60 px.
			g.setClip(progressX, progressY, progressBackIcon.getWidth()
					* progressPercent / 100, progressBackIcon.getHeight());
			g.drawImage(progressFillIcon, progressX, progressY, Graphics.LEFT
					| Graphics.TOP);
			g.setClip(0, 0, screenWidth, screenHeight);
			// Pause icon while playing, play icon while stopped. Both are placed using the pause
			// icon's size, 5 px above the bar.
			if (!stopped) {
				g.drawImage(pauseIcon, screenWidth / 2 - pauseIcon.getWidth()
						/ 2, progressY - pauseIcon.getHeight() - 5,
						Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(playIcon, screenWidth / 2 - pauseIcon.getWidth()
						/ 2, progressY - pauseIcon.getHeight() - 5,
						Graphics.LEFT | Graphics.TOP);
			}
		} else {
			drawText(g, regularFont, "Bài " + (selectedIndex + 1) + " / "
					+ items.size(), 2, LayoutMetrics.contentTop + 10, Graphics.LEFT
					| Graphics.TOP);
			drawText(g, regularFont, "-", progressX - 3, progressY - 5,
					Graphics.RIGHT | Graphics.TOP);
			drawText(g, regularFont, "+", screenWidth / 2
					+ progressFillIcon.getWidth() / 2 + 3, progressY - 5,
					Graphics.LEFT | Graphics.TOP);

			g.drawImage(progressBackIcon, progressX, progressY, Graphics.LEFT
					| Graphics.TOP);
			// The volume fill is clipped to volumeBarWidth times level / 100.
			// Example: 120 px at level 70 shows 84 px.
			g.setClip(progressX, progressY, LayoutMetrics.volumeBarWidth * volumeLevel
					/ 100, progressBackIcon.getHeight());
			g.drawImage(progressFillIcon, progressX, progressY, Graphics.LEFT
					| Graphics.TOP);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(volumeIcon, screenWidth / 2 - pauseIcon.getWidth() / 2,
					progressY - pauseIcon.getHeight() - 5, Graphics.LEFT
							| Graphics.TOP);
		}
	}

	/**
	 * Ignored while busy. The raw code is normalised, the key is recorded for repeat, handleKey
	 * handles navigation, and then the soft keys act: left soft fires with mode 0, and right soft
	 * or -11 goes back one screen.
	 */
	protected final void keyPressed(int keyCode) {
		if (busy) {
			return;
		}
		int key = mapKey(keyCode);
		keyHeld = true;
		keyHeldTime = System.currentTimeMillis();
		heldKey = key;
		handleKey(key);
		switch (key) {
		case -6:
			handleFire(0);
			break;
		case -11:
		// Back navigation also clears any digits typed so far.
		case -7:
			digitBuffer = "";
			switch (screenState) {
			case 1:
				if (subState == -1) {
					setState(1, 10);
				} else if (subState == 10) {
					setState(9, -1);
				} else if (subState == 11) {
					setState(1, -1);
				}
				break;
			case 2:
				// Back on the message screen removes the shown message and shows the next one, or
				// the category list when the queue is empty.
				if (subState == 20) {
					selectedIndex = 0;
					topIndex = 0;

					if (SystemMessage.getInstance().getMessages().size() > 0) {

						SystemMessage.getInstance().getMessages()
								.removeElementAt(0);
						setState(2, 20);
					} else {
						setState(2, -1);
					}
				} else {
					selectedIndex = 0;
					topIndex = 0;
					setState(1, -1);
				}
				break;
			case 3:
				// Restores the category selection and scroll position that handleFire saved.
				selectedIndex = savedAlbumIndex;
				topIndex = savedTopIndex;
				setState(2, -1);
				break;
			case 5:
			case 6:
				topIndex = 0;
				selectedIndex = savedSelection;
				setState(1, -1);
				break;
			case 7:
				// Playback is stopped and released before returning to the song list, with its
				// selection and scroll position restored.
				stopPlayer();
				selectedIndex = songIndex;
				topIndex = savedSongTop;
				setState(3, -1);
				break;
			// Back from the download/send choice returns to the player screen without touching the
			// player.
			case 8:
				selectedIndex = songIndex;
				topIndex = savedSongTop;
				setState(7, -1);
				break;
			}
		case -8:
		}
		// The digit is kept for the jump handled in run.
		if ((key >= KEY_NUM0) && (key <= KEY_NUM9)) {
			// Digit key codes run consecutively from KEY_NUM0, so the difference is the digit.
			// Appending it to the String gives "12" for 1 then 2.
			digitBuffer += (key - KEY_NUM0);
		}
	}

	/**
	 * Fire actions happen on release: the FIRE game action on any screen, or key 5 on the player
	 * screen only. That key falls out of the default branch into case -5. Both call handleFire
	 * with mode 1, except on the message screen.
	 */
	protected final void keyReleased(int code) {
		if (busy) {
			return;
		}
		int key = mapKey(code);
		keyHeld = false;

		switch (key) {
		default:
			if ((key != KEY_NUM5) || (screenState != 7)) {
				break;
			}
		case -5:
			if (subState == 20) {
				return;
			}
			handleFire(1);
		}
	}

	/**
	 * Handles the directions in four groups: text screens scroll by line, list screens move the
	 * selection with wrap-around, the player changes the volume, and the choice screen toggles
	 * between its two rows.
	 */
	private void handleKey(int key) {
		if (((screenState == 6) || (screenState == 5))
				|| ((screenState == 2) && (subState == 20))
				|| ((screenState == 8) && (subState == 80))) {
			switch (key) {
			case -1:
				if (topIndex > 0) {
					topIndex -= 1;
					selectedIndex = topIndex;
				}
				break;
			case -2:
				// topIndex stops where the last page is full: with 30 lines and 10 visible, it
				// goes no further than 20.
				if (topIndex < items.size() - visibleRows) {
					topIndex += 1;
					selectedIndex = topIndex;
				}
				break;
			}
			return;
		}
		if (((screenState == 1) || (screenState == 2) || (screenState == 3)
				|| (screenState == 6) || (screenState == 5))
				&& (subState == -1)) {
			switch (key) {
			// Moving up from the first item wraps to the last one, and moving down from the last
			// wraps to the first.
			case -1:
				if (selectedIndex > 0) {
					selectedIndex -= 1;
				} else {
					selectedIndex = (items.size() - 1);
				}
				// The new selection's name starts unscrolled at x 10 and is measured again on the
				// next paint.
				itemScrollOffset = 10;
				itemScrollTime = System.currentTimeMillis();
				itemTextWidth = -1;
				break;
			case -2:
				if (selectedIndex < items.size() - 1) {
					selectedIndex += 1;
				} else {
					selectedIndex = 0;
				}

				itemScrollOffset = 10;
				itemScrollTime = System.currentTimeMillis();
				itemTextWidth = -1;
				break;
			}
			System.out.println(visibleRows + " " + selectedIndex);
			// Keeps the selection inside the visible window: with 6 rows visible and topIndex 0,
			// selecting item 6 moves topIndex to 1.
			if (selectedIndex < topIndex) {
				topIndex = selectedIndex;
			} else if (topIndex + visibleRows - 1 < selectedIndex) {
				topIndex = selectedIndex - visibleRows + 1;
			}
		} else if (screenState == 7) {
			switch (key) {
			case -1:
			case KEY_NUM2:
				// volumeMode 1 shows the volume bar in place of the progress bar. run returns to
				// progress 1 s after the last volume key.
				volumeMode = 1;
				adjustVolume(1);
				volumeKeyTime = System.currentTimeMillis();
				return;
			case -2:
			case KEY_NUM8:
				volumeMode = 1;
				adjustVolume(-1);
				volumeKeyTime = System.currentTimeMillis();
				break;
			}
		} else if ((screenState == 8) && (subState == -1)) {
			switch (key) {
			case -1:
			case -2:
				// Toggles between rows 0 and 1, and the left label names the action that fire will
				// take.
				selectedIndex = (1 - selectedIndex);
				if (selectedIndex == 1) {
					setSoftLabels("Gửi", "Quay lại");
				} else {
					setSoftLabels("Tải về", "Quay lại");
				}
				break;
			}
		}
	}

	/**
	 * mode 0 comes from the left soft key, and mode 1 from a fire release or a digit jump. They
	 * differ only on the player screen: mode 1 toggles play/pause, and mode 0 opens the
	 * download/send choice.
	 */
	private void handleFire(int mode) {
		switch (screenState) {
		case 1:
			// Fire on the quit confirmation cancels it. On the send confirmation it returns to the
			// menu and then opens the phone number box.
			if (subState == 10) {
				setState(1, -1);
			} else if (subState == 11) {
				setState(1, -1);
				showPhoneInput();
			} else {
				switch (selectedIndex) {
				case 0:
					if (subState == -1) {
						// With no categories loaded yet, a background loader starts and the busy
						// frame is shown. Otherwise the cached categories are listed at once.
						if (CategoryList.getInstance().getCatalogs().size() == 0) {
							busy = true;
							statusText = "Đang tải...";
							new StartupLoader(this).start();
						} else {
							items = CategoryList.getInstance().getCatalogs();
							scrollable = (items.size() > visibleRows);
							setState(2, -1);
						}
					}
					break;
				case 1:
					setState(1, 11);
					break;
				case 2:
					// Both text pages clear items so that drawHelp wraps the right text on its
					// first paint.
					savedSelection = selectedIndex;
					items = null;
					setState(5, -1);
					break;
				case 3:
					savedSelection = selectedIndex;
					items = null;
					setState(6, -1);
					break;
				}
			}
			return;
		case 2:
			// A code 1 message passes its text to platformRequest and quits. Any exception is
			// swallowed, and the screen then goes back to the category list.
			if (subState == 20) {
				try {
					SystemMessage sm = (SystemMessage) SystemMessage
							.getInstance().getMessages().elementAt(0);
					if (sm.getCode() == 1) {
						MPODMIDlet
								.getInstance()
								.platformRequest(sm.getText());
						MPODMIDlet.quit();
						SystemMessage.getInstance().getMessages()
								.removeElementAt(0);
					}
				} catch (Exception localException) {
				}
				setState(2, -1);
				return;
			}
			// Saves the category position for back navigation. The songs come from SongCatalog's
			// cache when present, otherwise from a background thread, with busy set meanwhile.
			savedAlbumIndex = selectedIndex;
			savedTopIndex = topIndex;
			MenuEntry categoryRef = (MenuEntry) items.elementAt(selectedIndex);
			resetProgress();
			subtitle = "Album " + categoryRef.getName();
			// songs of the album are loaded only if their data is not cached yet
			if (SongCatalog.getInstance().cache.get(categoryRef.getId()) == null) {
				busy = true;
				statusText = "Đang tải";
				new CategorySongsThread(this, categoryRef).start();
			} else {
				items = SongCatalog.getInstance().loadSongs(categoryRef.getId());
				setState(3, -1);
			}
			// The song list always starts from its first item, including while the background load
			// is still running.
			selectedIndex = 0;
			topIndex = 0;
			break;
		case 3:
			// Records which song and scroll position to return to after playback.
			songIndex = selectedIndex;
			savedSongTop = topIndex;
			try {
				playSong(selectedIndex);
			} catch (Exception localException1) {
			}
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			if (mode == 1) {
				if (volumeMode == 0) {
					// Stopped with no player creates one through playSong, and a PREFETCHED player
					// is started again. A running player is stopped, which playerUpdate later
					// turns into stopped = true.
					if (stopped) {
						if (player == null) {
							try {
								playSong(selectedIndex);
							} catch (Exception localException2) {
							}
						} else if (player.getState() == Player.PREFETCHED) {
							try {
								player.start();
							} catch (MediaException localMediaException) {
							}
						}
					} else {
						try {
							player.stop();
						} catch (MediaException localMediaException1) {
						}
					}
				} else {
					volumeMode = 1;
				}
			} else {
				// Left soft on the player opens the choice screen with its first option selected.
				setState(8, -1);
				selectedIndex = 0;
			}
			break;
		case 8:
			// Confirming the price sends the message. In the choice itself, download goes straight
			// to the price screen, while send asks for a phone number first, and commandAction
			// then shows the price screen.
			if (subState == 80) {
				sendMessage();
			} else {

				if (selectedIndex == 0) {
					sendMode = false;
					setState(8, 80);
				} else {
					sendMode = true;
					showPhoneInput();
				}
			}
			break;
		}
	}

	/**
	 * Plays the song at index in the song list. Without cached data it starts a download thread,
	 * whose completion calls playSong again through onDownloadFinished. With cached data it opens
	 * the player screen (unless states 7 or 8 are showing), creates a Player from the cached
	 * stream and content type, registers the listener, applies the volume and starts playback.
	 */
	private void playSong(int index) {
		System.out.println("Play " + index);
		boolean download = false;
		if (ResponseCache.getInstance()
				.get(((MenuEntry) SongCatalog.getInstance().getSongs()
						.elementAt(index)).getId()) == null) {
			download = true;
		}

		// Any earlier player is released before either branch, so only one Player exists at a
		// time.
		stopPlayer();
		if (download) {
			busy = true;
			new DownloadThread(this, index).start();
		} else if (ResponseCache.getInstance().get(
				((MenuEntry) SongCatalog.getInstance().getSongs().elementAt(index))
						.getId()) != null) {
			try {
				if ((screenState != 7) && (screenState != 8)) {
					setState(7, -1);
				}
				songIndex = index;
				player = Manager.createPlayer(ResponseCache
						.getInstance()
						.get(((MenuEntry) SongCatalog.getInstance().getSongs()
								.elementAt(index)).getId()).openStream(), ResponseCache
						.getInstance()
						.get(((MenuEntry) SongCatalog.getInstance().getSongs()
								.elementAt(songIndex)).getId()).getContentType());
				// instance is this canvas, so playerUpdate receives this player's events.
				player.addPlayerListener(instance);
				player.realize();
				// A factor of 0 applies the stored level without changing it. The first call loads
				// it from AppConfig.
				adjustVolume(0);
				player.start();
				duration = player.getDuration();
				// An unknown duration (-1) becomes 30,000,000 µs, which is 30 s, so the progress
				// bar has a scale.
				if (duration == -1L) {
					duration = 30000000L;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The two device messages are matched exactly and get a silent-mode hint. Any
				// other failure shows a generic error and removes the cached entry, so the next
				// attempt downloads the song again.
				if (("sounds not allowed".equals(e.getMessage()))
						|| ("device error".equals(e.getMessage()))) {
					showAlert("Lỗi",
							"Để chơi được bản nhạc này," + " bạn hãy tắt chế độ Yên Lặng (Silent) trên điện thoại.",
							AlertType.ERROR, this);
				} else {
					showAlert("Lỗi",
							"Bài hát này không chơi được. Vui lòng thử lại.",
							AlertType.ERROR, this);

					ResponseCache
							.getInstance()
							.remove(ResponseCache
									.getInstance()
									.get(((MenuEntry) SongCatalog.getInstance()
											.getSongs().elementAt(index))
											.getId()));
				}

				setState(3, -1);
			}
		}
	}

	/**
	 * Stops and releases the player. With no player, each call throws a NullPointerException that
	 * is caught, so only the fields below are reset.
	 */
	private void stopPlayer() {
		// Set before the player is released, so the main loop stops reading its media time first.
		stopped = true;
		try {
			player.stop();
		} catch (Exception localException) {
		}
		try {
			player.deallocate();
			player.close();
			player = null;
		} catch (Exception localException1) {
		}
		// Resetting the times makes the progress bar show 0:00 and an empty bar until the next
		// player reports.
		duration = 0L;
		mediaTime = 0L;
		System.gc();
	}

	/**
	 * Changes the volume in steps of 10, clamped to 0..100: 95 + 1 step gives 100, and 5 - 1 step
	 * gives 0. Under the Media API, a control name without a package means
	 * javax.microedition.media.control. Every applied level is saved in AppConfig, and nothing
	 * happens without a player or a volume control.
	 */
	private void adjustVolume(int volumeChangeFactor) {
		if (player == null) {
			return;
		}
		VolumeControl volumeControl = (VolumeControl) player
				.getControl("VolumeControl");

		if (volumeControl != null) {
			if (volumeLevel == -1) {
				volumeLevel = AppConfig.getInstance().getVolume();
			} else if (volumeLevel + volumeChangeFactor * 10 < 0) {
				volumeLevel = 0;
			} else if (volumeLevel + volumeChangeFactor * 10 > 100) {
				volumeLevel = 100;
			} else {
				volumeLevel += volumeChangeFactor * 10;
			}
			volumeControl.setLevel(volumeLevel);
			AppConfig.getInstance().setVolume(volumeLevel);
		}
	}

	/**
	 * run checks the flag at the start of each pass, so it ends after at most one more frame and
	 * sleep.
	 */
	public void requestStop() {
		stopRequested = true;
	}

	/**
	 * Main loop: updates timers and key repeat, then repaints.
	 */
	public final void run() {
		// Each pass handles timers for the current screen, then repaints and sleeps for 50 ms.
		// Nothing is updated on the splash screen, which paint advances itself.
		while (!stopRequested) {

			if (screenState != 0) {

				// The closing summary only waits for its 2500 ms, and all other timers stop.
				if (screenState == 9) {
					if ((thankTime != -1)
							&& (System.currentTimeMillis() - thankTime > 2500L)) {
						MPODMIDlet.quit();
					}

				} else {
					if (screenState == 0) {
						logoImage = null;
						setState(1, -1);
					}

					// While a key stays down past 1000 ms, handleKey repeats on every pass, about
					// 20 times a second.
					if ((keyHeld) && (keyHeldTime != -1L)) {

						if (System.currentTimeMillis() - keyHeldTime > 1000L) {
							handleKey(heldKey);
						}
					} else if ((keyHeldTime != -1L)
							&& (System.currentTimeMillis() - keyHeldTime > 1500L)) {
						keyHeldTime = -1L;
						if (!"".equals(digitBuffer)) {

							// At most 4 digits count, so "123456" becomes 1234.
							if (digitBuffer.length() >= 4) {
								digitBuffer = digitBuffer.substring(0, 4);
							}

							int target = Integer.parseInt(digitBuffer);

							// Trailing digits are dropped until the number is no larger than the
							// item count: "57" with 12 items becomes 5, which selects index 4. "0"
							// gives -1 and is ignored.
							while (target > items.size()) {
								target /= 10;
							}
							target -= 1;
							// Not on the player or choice screens. The jump selects the item,
							// scrolls it into view and fires as a fire release would.
							if ((screenState != 7)
									&& (screenState != 8)
									&& (target >= 0) && (target < items.size())) {
								selectedIndex = target;
								if (selectedIndex < topIndex) {
									topIndex = selectedIndex;
								} else if (topIndex + visibleRows - 1 < selectedIndex) {
									topIndex = (selectedIndex - visibleRows + 1);
								}
								handleFire(1);
							}

							digitBuffer = "";
						}
						digitBuffer = "";
					}
					// Control text scrolling
					if (System.currentTimeMillis() - scrollTimer > 100L) {
						marqueeX -= 2;
						textOffset -= 2;
						scrollTimer = System.currentTimeMillis();
					}

					// Control Item text scrolling
					if (System.currentTimeMillis() - itemScrollTime > 100L) {
						itemScrollOffset -= 2;
						itemScrollTime = System.currentTimeMillis();
					}
					if ((connecting)
							&& (System.currentTimeMillis() - connectStart > 500L)) {
						if (dots.length() < 3) {
							dots += ".";
						} else {
							dots = "";
						}
						statusText = "Đang kết nối" + dots;
						connectStart = System.currentTimeMillis();
					}
					// The media time is read only while playing. The volume bar gives way to the
					// progress bar once 1000 ms have passed without a volume key.
					if (screenState == 7) {
						if (!stopped) {
							mediaTime = player.getMediaTime();
						}

						if (volumeKeyTime + 1000L < System
								.currentTimeMillis()) {
							volumeMode = 0;
						}
					}
				}
			}

			// serviceRepaints waits until paint has run, so each pass draws exactly one frame
			// before yielding and sleeping.
			repaint();
			serviceRepaints();
			Thread.yield();
			try {
				Thread.sleep(50L);
			} catch (Exception localException) {
			}
		}
	}

	public static MainCanvas getInstance() {
		return instance;
	}

	/**
	 * this method using for reset label of left label and right label
	 * 
	 * @param leftString
	 * @param rightString
	 */
	private void setSoftLabels(String leftString, String rightString) {
		leftLabel = leftString;
		rightLabel = rightString;
	}

	/**
	 * Restarts the banner from x 0 and forces its width to be measured again on the next paint.
	 */
	private void resetProgress() {
		marqueeX = 0;
		scrollTimer = System.currentTimeMillis();
		marqueeWidth = -1;
	}

	/**
	 * Shows an error alert carrying backCommand and remembers returnTo, so commandAction knows
	 * which displayable to restore.
	 */
	private void showAlert(String title, String message, AlertType type,
			Displayable returnTo) {
		alert = new Alert(title, message, null, type);
		alert.addCommand(backCommand);
		alert.setCommandListener(this);
		alertReturn = returnTo;
		Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(alert);
	}

	/**
	 * busy blocks canvas input while a command is handled. OK with an empty number shows an error
	 * that returns to the box. From the main menu OK sends at once and leaves busy set for the
	 * send thread; from the choice screen it opens the price confirmation on the canvas. Cancel
	 * and back restore the canvas or the alert's return target.
	 */
	public final void commandAction(Command command, Displayable box) {
		busy = true;
		if (command == okCommand) {
			phoneText = phoneBox.getString();
			if ("".equals(phoneText)) {
				showAlert("Lỗi",
						"Vui lòng nhập số điện thoại hợp lệ.",
						AlertType.ERROR, phoneBox);
			} else if (screenState == 1) {
				sendMessage();
				// The send thread clears busy when it ends.
				return;
			} else if (screenState == 8) {
				setState(8, 80);
				Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(this);
			}
		} else if (command == cancelCommand) {
			Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(this);
		} else if (command == backCommand) {
			Display.getDisplay(MPODMIDlet.getInstance()).setCurrent(alertReturn);
		}
		busy = false;
	}

	/**
	 * True when the send option was chosen on the choice screen. It selects the price text in
	 * setState and is read by isSending.
	 */
	private boolean sendMode = false;

	/**
	 * Shows the sending status on the busy frame while a separate thread sends the message.
	 */
	private void sendMessage() {
		busy = true;
		statusText = "Đang gửi tin...";
		new SmsSendThread(this).start();
	}

	/**
	 * @param txt the source text to be wrapped.
	 * @param font the font for <code>txt</code>
	 * @param width the maximum width of each line.
	 * @return a Vector of String, each item is a line of text.
	 */
	private static Vector wrapText(String txt, BitmapFont font, int width) {
		// Collects every line produced by TextWrapper into a Vector of Strings. Explicit newlines
		// and width limits both start new lines.
		Vector lines = new Vector();
		TextWrapper wrapper = new TextWrapper(font, txt, width);
		while (wrapper.hasMoreElements()) {
			lines.addElement(wrapper.nextElement().toString());
		}
		return lines;
	}

	protected final void hideNotify() {
		super.hideNotify();
	}

	protected final void showNotify() {
		super.showNotify();
	}

	/**
	 * 
	 * @param player the player that sent the event
	 * @param event the event name
	 * @param data the event data
	 */
	public final void playerUpdate(Player player, String event, Object data) {

		// Releases the player when the device becomes available again, before the state of the
		// event's player is inspected.
		if ("deviceAvailable".equals(event)) {
			stopPlayer();
		}

		// Player.PREFETCHED is a stopped player and Player.STARTED a running one. The
		// stopped flag follows them: it is true while stopped, false while running.
		switch (player.getState()) {

		case Player.PREFETCHED:
			stopped = true;
			// The check reduces to the event being endOfMedia. In that case the same song is
			// released and played again, so playback loops.
			if ((!event.endsWith("stopped")) && ("endOfMedia".equals(event))) {
				stopPlayer();
				try {
					playSong(songIndex);
					return;
				} catch (Exception localException) {
				}
			}
			break;
		case Player.STARTED:
			// A known duration replaces the stored one. -1 is ignored, so the 30 s fallback from
			// playSong stays in place.
			long tmpDuration = player.getDuration();
			if (tmpDuration != -1L) {
				duration = tmpDuration;
			}
			stopped = false;

			return;
		}
	}

	/**
	 * Formats microseconds as m:ss: 125,000,000 µs is 125 s, shown as 2:05.
	 */
	private static String formatTime(long microseconds) {
		String ret = null;

		long seconds = microseconds / 1000000L;
		long minutes = seconds / 60L;
		seconds -= minutes * 60L;
		if (seconds < 10L) {
			ret = minutes + ":0" + seconds;

		} else {
			ret = minutes + ":" + seconds;
		}

		return ret;
	}

	/**
	 * Progress codes from the background work: -1 error, 0 connecting (which starts the dots
	 * animation), 1 downloading, 2 progress, 3 done. Only codes -1, 1 and 3 stop the animation.
	 */
	public final void setProgress(int code, String message,
			long totalByteCount, long processedByteCount) {
		switch (code) {
		case -1:
			connecting = false;
			statusText = "Err: " + message;
			break;
		case 0:
			statusText = "Đang kết nối...";
			connectStart = System.currentTimeMillis();
			connecting = true;
			break;
		case 1:
			statusText = "Đang tải...";
			connecting = false;
			break;
		case 2:
			// Without a known total the size is shown in KB: the int cast applies before the
			// division, so 51,200 bytes shows 50 KB. With a total it shows a percentage: 300 of
			// 1,200 bytes shows 25 %.
			if (totalByteCount == -1L) {
				statusText = "Đang tải: " + (int) processedByteCount / 1024 + " KB";
			} else {
				statusText = "Đang tải: " + (int) (processedByteCount * 100L / totalByteCount) + " %";
			}
			break;

		case 3:
			connecting = false;
			statusText = "Tải xong";
		}
	}

	/**
	 * Stores the new size and places the bar again with the same formulas as the constructor.
	 */
	protected final void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		try {
			progressX = (screenWidth / 2 - progressFillIcon.getWidth() / 2);
		} catch (Exception localException) {
		}

		progressY = (screenHeight - 17 - 20);
		progressX = (screenWidth / 2 - progressFillIcon.getWidth() / 2);
	}

	/**
	 * Digits, # and * keep their own codes. The detected soft and clear keys become -6 (left), -7
	 * (right), -8 (clear) and -11 (second back key). These are checked before getGameAction, so a
	 * soft key code is never read as a direction. UP, DOWN, LEFT, RIGHT and FIRE become -1 to -5,
	 * and anything else, including codes getGameAction rejects, becomes -999.
	 */
	private int mapKey(int key) {
		switch (key) {
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
		case KEY_POUND:
		case KEY_STAR:
			return key;
		}

		if (key == leftKeyCode) {
			return -6;
		}
		if (key == rightKeyCode) {
			return -7;
		}
		if (key == clearKeyCode) {
			return -8;
		}
		if (key == altClearKeyCode) {
			return -11;
		}
		int action;

		try {
			action = getGameAction(key);
		} catch (IllegalArgumentException e) {
			return -999;
		}

		if (action == UP) {
			return -1;
		}
		if (action == DOWN) {
			return -2;
		}
		if (action == LEFT) {
			return -3;
		}
		if (action == RIGHT) {
			return -4;
		}
		if (action == FIRE) {
			return -5;
		}
		return -999;
	}

	/**
	 * Returns the platform's clear key code. One platform accepts -8 only when its key name
	 * contains CLEAR, unknown platforms get 0, and any failure gives -8.
	 */
	private int getClearKeyCode() {
		try {
			if (platform.equals("nokia")) {
				return -8;
			}
			if (platform.equals("samsung")) {
				return getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0 ? -8
						: 0;
			}
			if (platform.equals("sonyericsson")) {
				return -8;
			}
			if (platform.equals("sun")) {
				return -8;
			}
			if (platform.equals("blackberry")) {
				return 8;
			}
			if (platform.equals("motorola")) {
				return -8;
			}
			return 0;
		} catch (Throwable t) {
		}
		return -8;
	}

	/**
	 * Returns the right soft key code. For one platform token, the names of codes -22, 21 and 22
	 * are checked in a fixed order for "SOFT" together with "2" or "RIGHT". Other tokens get fixed
	 * codes, and "NA" scans codes -125 to 125. If nothing matches, or any lookup throws, the
	 * result is -7.
	 */
	private int getRightSoftKeyCode() {
		int keyCode = 0;
		try {
			if (platform.equals("motorola")) {
				String keyLabelLeft1 = "";
				try {
					keyLabelLeft1 = getKeyName(21).toUpperCase();
				} catch (Exception localException1) {
				}
				String keyLabelRight = "";
				try {
					keyLabelRight = getKeyName(-22).toUpperCase();
				} catch (Exception localException2) {
				}
				String keyLabelRight2 = "";
				try {
					keyLabelRight2 = getKeyName(22).toUpperCase();
				} catch (Exception localException3) {
				}
				if ((keyLabelRight.indexOf("SOFT") >= 0)
						&& (keyLabelRight.indexOf("2") >= 0)) {
					return -22;
				}
				if ((keyLabelLeft1.indexOf("SOFT") >= 0)
						&& (keyLabelLeft1.indexOf("2") >= 0)) {
					return -22;
				}
				if ((keyLabelRight2.indexOf("SOFT") >= 0)
						&& (keyLabelRight2.indexOf("2") >= 0)) {
					return 22;
				}
				if ((keyLabelRight.indexOf("SOFT") >= 0)
						&& (keyLabelRight.indexOf("RIGHT") >= 0)) {
					return -21;
				}
				if ((keyLabelLeft1.indexOf("SOFT") >= 0)
						&& (keyLabelLeft1.indexOf("RIGHT") >= 0)) {
					return 22;
				}
				if ((keyLabelRight2.indexOf("SOFT") >= 0)
						&& (keyLabelRight2.indexOf("RIGHT") >= 0)) {
					return -22;
				}
			} else {
				if (platform.equals("nokia")) {
					return -7;
				}
				if (platform.equals("samsung")) {
					return -7;
				}
				if (platform.equals("siemens")) {
					String k1 = getKeyName(-4).toUpperCase();
					if (k1.indexOf("SOFT") >= 0) {
						if (k1.indexOf("4") >= 0) {
							return -4;
						}
						if (k1.indexOf("RIGHT") >= 0) {
							return -4;
						}
					}
				} else {
					if (platform.equals("sonyericsson")) {
						return -7;
					}
					if (platform.equals("sun")) {
						return -7;
					}
					if (platform.equals("intent")) {
						return 57346;
					}

					if (platform.equals("NA")) {
						String k;
						// Code 0 is skipped. The first name containing SOFT plus 2, 4 or RIGHT
						// wins, and an exception from getKeyName ends the scan through the outer
						// catch.
						for (int n = -125; n <= 125; n++) {
							if (n == 0) {
								n++;
							}
							k = getKeyName(n).toUpperCase();
							if (k.indexOf("SOFT") >= 0) {
								if (k.indexOf("2") >= 0) {
									keyCode = n;
									break;
								}
								if (k.indexOf("4") >= 0) {
									keyCode = n;
									break;
								}
								if (k.indexOf("RIGHT") >= 0) {
									keyCode = n;
									break;
								}
							}
						}
					}
				}
			}
			if (keyCode != 0) {
				return keyCode;
			}
			return -7;
		} catch (Throwable t) {
		}
		return -7;
	}

	/**
	 * Mirrors getRightSoftKeyCode for the left key: it checks codes -21, 21 and -20 for "SOFT"
	 * with "1" or "LEFT", and returns -6 when nothing matches or any lookup fails.
	 */
	private int getLeftSoftKeyCode() {
		int keyCode = 0;
		try {
			if (platform.equals("motorola")) {
				String keyLabelLeft = "";
				try {
					keyLabelLeft = getKeyName(-21).toUpperCase();
				} catch (Exception localException1) {
				}
				String keyLabelLeft2 = "";
				try {
					keyLabelLeft2 = getKeyName(21).toUpperCase();
				} catch (Exception localException2) {
				}
				String keyLabelLeft3 = "";
				try {
					keyLabelLeft3 = getKeyName(-20).toUpperCase();
				} catch (Exception localException3) {
				}
				if ((keyLabelLeft.indexOf("SOFT") >= 0)
						&& (keyLabelLeft.indexOf("1") >= 0)) {
					return -21;
				}
				if ((keyLabelLeft2.indexOf("SOFT") >= 0)
						&& (keyLabelLeft2.indexOf("1") >= 0)) {
					return 21;
				}
				if ((keyLabelLeft3.indexOf("SOFT") >= 0)
						&& (keyLabelLeft3.indexOf("1") >= 0)) {
					return -20;
				}
				if ((keyLabelLeft.indexOf("SOFT") >= 0)
						&& (keyLabelLeft.indexOf("LEFT") >= 0)) {
					return -21;
				}
				if ((keyLabelLeft2.indexOf("SOFT") >= 0)
						&& (keyLabelLeft2.indexOf("LEFT") >= 0)) {
					return 21;
				}
				if ((keyLabelLeft3.indexOf("SOFT") >= 0)
						&& (keyLabelLeft3.indexOf("LEFT") >= 0)) {
					return -20;
				}
			} else {
				if (platform.equals("nokia")) {
					return -6;
				}
				if (platform.equals("samsung")) {
					return -6;
				}
				if (platform.equals("siemens")) {
					String k1 = getKeyName(-1).toUpperCase();
					if (k1.indexOf("SOFT") >= 0) {
						if (k1.indexOf("1") >= 0) {
							return -1;
						}
						if (k1.indexOf("LEFT") >= 0) {
							return -1;
						}
					}
				} else {
					if (platform.equals("sonyericsson")) {
						return -6;
					}
					if (platform.equals("sun")) {
						return -6;
					}
					if (platform.equals("intent")) {
						return 57345;
					}

					if (platform.equals("NA")) {
						String k;
						for (int n = -125; n <= 125; n++) {
							if (n == 0) {
								n++;
							}
							k = getKeyName(n).toUpperCase();
							if (k.indexOf("SOFT") >= 0) {
								if (k.indexOf("1") >= 0) {
									keyCode = n;
									break;
								}
								if (k.indexOf("LEFT") >= 0) {
									keyCode = n;
									break;
								}
							}
						}
					}
				}
			}
			if (keyCode != 0) {
				return keyCode;
			}
			return -6;
		} catch (Throwable t) {
		}
		return -6;
	}

	/**
	 * Reads microedition.platform and maps known substrings to a lowercase token. An unmatched
	 * property falls through to class probes; a missing property throws inside the first try, and
	 * the catch probes one class. The later probes try Class.forName on vendor classes, then
	 * soft-key names, in a fixed order, and the first hit decides. With no match the result is
	 * "NA".
	 */
	private String detectPlatform() {
		try {
			String p = System.getProperty("microedition.platform");
			if (p.indexOf("Nokia") != -1) {
				return "nokia";
			}
			if (p.indexOf("SonyEricsson") != -1) {
				return "sonyericsson";
			}
			if (p.indexOf("SunMicrosystems") != -1) {
				return "sun";
			}
			if (p.indexOf("intent") != -1) {
				return "intent";
			}
		} catch (Throwable t) {
			try {
				Class.forName("com.nokia.mid.ui.FullCanvas");
				return "nokia";
			} catch (Throwable localThrowable1) {
			}
		}
		try {
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (Throwable t1) {
			try {
				Class.forName("com.motorola.multimedia.Vibrator");
				return "motorola";
			} catch (Throwable t2) {
				try {
					Class.forName("com.motorola.graphics.j3d.Effect3D");
					return "motorola";
				} catch (Throwable t3) {
					try {
						Class.forName("com.motorola.multimedia.Lighting");
						return "motorola";
					} catch (Throwable t4) {
						try {
							Class.forName("com.motorola.multimedia.FunLight");
							return "motorola";
						} catch (Throwable t5) {
							// Each nested key-name probe runs only when the previous getKeyName
							// call threw. A readable name without SOFT skips the remaining name
							// probes and moves on to the class probes.
							try {
								String keyLabelLeft1 = getKeyName(-21)
										.toUpperCase();
								if (keyLabelLeft1.indexOf("SOFT") > -1) {
									return "motorola";
								}
							} catch (Throwable localThrowable6) {
								try {
									String keyLabelLeft2 = getKeyName(21)
											.toUpperCase();
									if (keyLabelLeft2.indexOf("SOFT") > -1) {
										return "motorola";
									}
								} catch (Throwable localThrowable7) {
									try {
										String keyLabelLeft3 = getKeyName(-20)
												.toUpperCase();
										if (keyLabelLeft3.indexOf("SOFT") > -1) {
											return "motorola";
										}
									} catch (Throwable localThrowable8) {
									}
								}
							}
							try {
								Class.forName("com.siemens.mp.io.File");
								return "siemens";
							} catch (Throwable t6) {
								try {
									Class.forName("mmpp.media.MediaPlayer");
									return "lg";
								} catch (Throwable t7) {
									try {
										Class.forName("mmpp.phone.Phone");
										return "lg";
									} catch (Throwable t8) {
										try {
											Class.forName("mmpp.lang.MathFP");

											return "lg";
										} catch (Throwable t9) {
											try {
												Class
														.forName("mmpp.media.BackLight");

												return "lg";
											} catch (Throwable t10) {
												try {
													Class
															.forName("net.rim.device.api.ui.UiApplication");

													return "blackberry";
												} catch (Throwable t11) {
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return "NA";
	}

	/**
	 * Package-level static helpers take the canvas as an explicit argument and read or write its
	 * private fields from outside the class.
	 */
	static Vector setItems(MainCanvas thiz, Vector v) {
		return thiz.items = v;
	}

	static boolean setScrollable(MainCanvas thiz, boolean f) {
		return thiz.scrollable = f;
	}

	static Vector getItems(MainCanvas thiz) {
		return thiz.items;
	}

	static void showAlert(MainCanvas thiz, String title, String message,
			AlertType type, Displayable returnTo) {
		thiz.showAlert(title, message, type, returnTo);
	}

	static boolean setBusy(MainCanvas thiz, boolean v) {
		return thiz.busy = false;
	}

	/**
	 * Guess the mime-type of the given file by file's extension.
	 * 
	 * @param fn the file name
	 * @return the MIME type for mid/midi, amr and mp3 files, an empty string
	 *         otherwise.
	 */
	static String mimeTypeOf(MainCanvas thiz, String fn) {
		// Names that are null, blank or shorter than 4 characters give "". Otherwise the extension
		// after the last dot is matched case-insensitively: "Song.MP3" gives audio/mpeg, and
		// "tone.wav" gives "".
		if ((fn == null) || ("".equals(fn.trim())) || (fn.length() < 4)) {
			return "";
		}
		int idx = fn.lastIndexOf('.');
		if (idx >= 0) {
			String ext = fn.substring(idx + 1);
			ext = ext.toLowerCase();
			if (("mid".equals(ext)) || ("midi".equals(ext))) {
				return "audio/midi";
			}
			if ("amr".equals(ext)) {
				return "audio/amr";
			}
			if ("mp3".equals(ext)) {
				return "audio/mpeg";
			}
			return "";
		}
		return "";
	}

	static int getState(MainCanvas thiz) {
		return thiz.screenState;
	}

	static void onDownloadFinished(MainCanvas thiz, int songIndex,
			boolean downloaded) {
		// downloaded true plays the song, false returns to the song list; busy is cleared either
		// way.
		if (downloaded) {
			try {
				thiz.playSong(songIndex);
			} catch (Exception localException) {
			}
		} else {
			thiz.setState(3, -1);
		}
		thiz.busy = false;
	}

	static String getPhoneText(MainCanvas thiz) {
		return thiz.phoneText;
	}

	static boolean isSending(MainCanvas thiz) {
		return thiz.sendMode;
	}

	static int getSongIndex(MainCanvas thiz) {
		return thiz.songIndex;
	}

	static TextBox getPhoneBox(MainCanvas thiz) {
		return thiz.phoneBox;
	}
}
