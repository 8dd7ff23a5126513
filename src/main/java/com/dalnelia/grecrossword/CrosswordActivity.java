/*
 * Builds and runs an interactive crossword grid. The puzzle is parsed from an XML asset into a
 * matrix of per-cell Bundles, turned into a scrollable table of one-letter EditTexts, and then
 * driven by touch and an on-screen KeyboardView. Touching a numbered cell shows its across and
 * down clues and highlights the chosen word. Keys write a letter, check it against the stored
 * answer letter, paint wrong cells red and move the cursor on. Each letter and its wrong flag are
 * saved under a "row_col" key in a per-puzzle SharedPreferences file that onCreate replays. Cell
 * view ids encode grid position as row*width+col.
 */
package com.dalnelia.grecrossword;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity is its own touch listener for every letter cell, so onTouch below receives all
 * touches on the grid.
 */
public class CrosswordActivity extends Activity implements View.OnTouchListener{

	/**
	 * Cell editors indexed [row][column], the same order as crossword.itemMatrix; entries for
	 * black squares stay null.
	 */
	EditText[][] editTexts;
	/**
	 * Cell size in pixels, used both for setWidth and setHeight on each cell and as the bitmap
	 * size for the backgrounds of numbered cells.
	 */
	int editTextHeight = 50;
	int editTextWidth = 50; 
	/**
	 * Two word slots that the touch handler alternates between; each Bundle holds "type", "i", "j"
	 * and "length" describing one highlighted word.
	 */
	private Bundle[] selectedEditTexts = new Bundle[2];
	/**
	 * Set by parseCrosswordFile inside createCrosswordLayout; it stays null if parsing throws.
	 */
	Crossword crossword = null;
	
	/**
	 * Holds "Across", "Down" or empty. Being static, the value is shared by every instance of the
	 * activity in the process, not reset per puzzle. It decides cursor movement, the word that
	 * solveWord fills, and the toggle when a cell has both clues.
	 */
	static String selectedType = "";
	EditText currentlySelectedEditText = null;
	TextView acrossQuestion;
	TextView downQuestion;
	
	/**
	 * The editor is re-fetched with edit() before each group of writes and committed synchronously
	 * each time.
	 */
	SharedPreferences.Editor sharedPreferenceEditorCurrentCrossword;
	SharedPreferences sharedPrefCurrentCrossword;
	/**
	 * Asset path taken from the "crosswordFile" intent extra; it is used for parsing, for naming
	 * the progress file and as the key when the puzzle is marked complete.
	 */
	String crosswordFile;
	
	AppFloodRandomAd ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Without a permanent menu key the home-as-up arrow is turned off; otherwise a theme
		// without a title bar is set. Any exception, for example from getActionBar returning null,
		// is ignored.
		try{
			ViewConfiguration config = ViewConfiguration.get(this);
			if(!config.hasPermanentMenuKey())
				CrosswordActivity.this.getActionBar().setDisplayHomeAsUpEnabled(false);
			else
				setTheme(R.style.FullscreenThemeWithOutTitleBar);
		}
		catch(Exception e){}
				
		setContentView(R.layout.activity_crossword);
		crosswordFile = getIntent().getStringExtra("crosswordFile");
		
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.crosswordRL1);
		// Parsing and building happen here, and they must come before restorePreviousAnswers,
		// because both crossword and editTexts are assigned inside this call.
		ScrollView sv = createCrosswordLayout(crosswordFile);
		rl1.addView(sv);
		// Keeps the system soft keyboard hidden at start, since letters come from the KeyboardView
		// set up below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Key layout comes from an XML resource; each key's code reaches
		// mOnKeyboardActionListener.onKey and is used directly as a character.
		Keyboard keyboard = new Keyboard(this,R.xml.hexkbd);
        KeyboardView keyboardView = (KeyboardView)findViewById(R.id.keyboardview);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);

        keyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        // Both slots need empty Bundles before the first touch, since onTouch calls isEmpty on
        // them.
        selectedEditTexts[0]=new Bundle();
        selectedEditTexts[1]=new Bundle();
        
		// Slashes in the asset path become underscores so the name is a flat file name, giving
		// each puzzle its own progress file; for example "set1/cw2.xml" contributes
		// "set1_cw2.xml".
		String sharedPreferenceFile="com.dalnelia.crossword_"+crosswordFile.replace("/","_");
		sharedPrefCurrentCrossword = getApplicationContext().getSharedPreferences(sharedPreferenceFile, MODE_PRIVATE);
		
		// Needs the preferences opened on the line above.
		restorePreviousAnswers();
	}
	
	/**
	 * Replays saved progress: for each letter cell whose "row_col" key exists, the saved text is
	 * put back and isAnswerWrong is run, which paints a wrong letter red and rewrites the same
	 * value to preferences. Cells without a key stay blank, and a saved empty string leads to no
	 * marking because isAnswerWrong ignores empty text.
	 */
	private void restorePreviousAnswers(){
		for(int x=0;x<crossword.height;x++){
        	for(int y=0;y<crossword.width;y++){
        		if(crossword.itemMatrix[x][y]!=null){
        			int[] index={x,y};
        			String key=String.valueOf(x)+"_"+String.valueOf(y);
        			if(sharedPrefCurrentCrossword.contains(key)){
        				String oldAnswer=sharedPrefCurrentCrossword.getString(key, "");
        				editTexts[x][y].setText(oldAnswer);
        				isAnswerWrong(index);
        			}	
        		}
        	}
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.crossword_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        View focusCurrent  = getWindow().getCurrentFocus();
        // Every action needs a focused cell of exactly class EditText. With no such focus nothing
        // is done and true is returned, even for items handled by the default branch.
        if( focusCurrent != null && focusCurrent.getClass()==EditText.class ) {
            EditText edittext = (EditText)focusCurrent;
            int id=edittext.getId();
            // The focused cell's view id decodes to its row and column.
            int[] index=getEditTextIndex(id);
            int i=index[0];
            int j=index[1];
            switch (item.getItemId()) {
            	// Writes the stored letter, then sends a "none" bundle of length 0 so
            	// unHighlightEditTexts handles this single cell: it is re-checked, now matches,
            	// loses any red marking and is saved. The cursor then advances one cell in the
            	// selected direction.
            	case R.id.solveLetter:{
            		char letterAnswer=crossword.itemMatrix[i][j].getChar("letterAnswer");
            		edittext.setText(String.valueOf(letterAnswer));
            		Bundle editTextClearErrorBundle=new Bundle();
            		editTextClearErrorBundle.putString("type","none");
            		editTextClearErrorBundle.putInt("i",i);
            		editTextClearErrorBundle.putInt("j",j);
            		editTextClearErrorBundle.putInt("length",0);
            		unHighlightEditTexts(editTextClearErrorBundle);
            		goToNextEditText(index);
            		break;
            	}
                // Only a numbered start cell carries whole-word answers, so this path needs one;
                // the word chosen is the clue in the current selectedType direction stored on that
                // cell.
                case R.id.solveWord:{
                	if(crossword.itemMatrix[i][j].containsKey("isIndex")){
                		char[] answer=null;
                		int length=0;
                		if(crossword.itemMatrix[i][j].getString("isIndex").equals("1")){
                			if(selectedType.equals("Across") && 
                			   crossword.itemMatrix[i][j].containsKey("acrossQuestion")){
                				length=crossword.itemMatrix[i][j].getInt("acrossLength");
                				answer=crossword.itemMatrix[i][j].getString("acrossAnswer").toCharArray();
                			}
                			else if(selectedType.equals("Down") && 
                					crossword.itemMatrix[i][j].containsKey("downQuestion")){
                				length=crossword.itemMatrix[i][j].getInt("downLength");
                				answer=crossword.itemMatrix[i][j].getString("downAnswer").toCharArray();
                			}
                			else{
                				Toast.makeText(CrosswordActivity.this, "Please select a numbered box first", 
                                        Toast.LENGTH_SHORT).show();
                			}
                			
                			// Letters are copied from the start cell onward; for an Across word at
                			// (2,3) of length 4, cells (2,3) to (2,6) get answer[0] to answer[3].
                			if(selectedType.equals("Across")){
                				for(int x=j;x<j+length;x++){
                					editTexts[i][x].setText(String.valueOf(answer[x-j]));
                				}
                			}
                			else if(selectedType.equals("Down")){
                				for(int x=i;x<i+length;x++){
                					editTexts[x][j].setText(String.valueOf(answer[x-i]));
                				}
                			}
                			
                			// Re-runs the word through unHighlightEditTexts so each cell is
                			// checked again, saved to preferences and has its red marking replaced
                			// by the plain background.
                			Bundle editTextClearErrorBundle=new Bundle();
                    		editTextClearErrorBundle.putString("type",selectedType);
                    		editTextClearErrorBundle.putInt("i",i);
                    		editTextClearErrorBundle.putInt("j",j);
                    		editTextClearErrorBundle.putInt("length",length);
                    		unHighlightEditTexts(editTextClearErrorBundle);
                			
                		}
                	}
                	else
                	{
                		Toast.makeText(CrosswordActivity.this, "Please select a numbered box first", 
                                Toast.LENGTH_SHORT).show();
                	}
                	break;
                }
                // Fills every across and down word from its numbered start cell, then unhighlights
                // each word, which also saves every letter through isAnswerWrong.
                case R.id.solveAll:{
                	for(int x=0;x<crossword.height;x++){
                    	for(int y=0;y<crossword.width;y++){
                    		if(crossword.itemMatrix[x][y]!=null &&
                    		   crossword.itemMatrix[x][y].containsKey("isIndex") && 
                    		   crossword.itemMatrix[x][y].getString("isIndex").equals("1"))
                    		{
                    			
                    			if(crossword.itemMatrix[x][y].containsKey("acrossQuestion")){
                    				int length=crossword.itemMatrix[x][y].getInt("acrossLength");
                    				char[] answer=crossword.itemMatrix[x][y].getString("acrossAnswer").toCharArray();
                    				for(int m=y;m<y+length;m++){
                    					editTexts[x][m].setText(String.valueOf(answer[m-y]));
                    				}                		
                    				
                    				Bundle editTextClearErrorBundle=new Bundle();
                            		editTextClearErrorBundle.putString("type","Across");
                            		editTextClearErrorBundle.putInt("i",x);
                            		editTextClearErrorBundle.putInt("j",y);
                            		editTextClearErrorBundle.putInt("length",length);
                            		unHighlightEditTexts(editTextClearErrorBundle);
                    			}
                    			
                    			if(crossword.itemMatrix[x][y].containsKey("downQuestion")){
                    				int length=crossword.itemMatrix[x][y].getInt("downLength");
                    				char[] answer=crossword.itemMatrix[x][y].getString("downAnswer").toCharArray();
                    				for(int m=x;m<x+length;m++){
                        				editTexts[m][y].setText(String.valueOf(answer[m-x]));
                        			}
                    				
                    				Bundle editTextClearErrorBundle=new Bundle();
                            		editTextClearErrorBundle.putString("type","Down");
                            		editTextClearErrorBundle.putInt("i",x);
                            		editTextClearErrorBundle.putInt("j",y);
                            		editTextClearErrorBundle.putInt("length",length);
                            		unHighlightEditTexts(editTextClearErrorBundle);
                    			}
                    		}
                    	}
                    }
                	break;
                }
                // Records 1 under the puzzle path in one preferences file shared by all puzzles,
                // separate from the per-puzzle progress file.
                case R.id.markItComplete:{
                	String sharedPreferenceCrosswordFile="com.dalnelia.crossword";
                	SharedPreferences sharedPrefCrossword = getApplicationContext().getSharedPreferences(sharedPreferenceCrosswordFile, MODE_PRIVATE);
              		SharedPreferences.Editor sharedPreferenceEditorCrossword = sharedPrefCrossword.edit();
              		sharedPreferenceEditorCrossword.putInt(crosswordFile, 1);
              		sharedPreferenceEditorCrossword.commit();
                	break;
                }
                // Empties every cell of every word, and for each writes an empty string and a
                // false wrong flag to the progress file. Unhighlighting afterwards restores plain
                // backgrounds; isAnswerWrong does nothing for empty text, so no cell turns red
                // again.
                case R.id.clearCW:{
                	for(int x=0;x<crossword.height;x++){
                    	for(int y=0;y<crossword.width;y++){
                    		if(crossword.itemMatrix[x][y]!=null && 
                    		   crossword.itemMatrix[x][y].containsKey("isIndex") && 
                    		   crossword.itemMatrix[x][y].getString("isIndex").equals("1"))
                    		{
                    			if(crossword.itemMatrix[x][y].containsKey("acrossQuestion")){
                    				int length=crossword.itemMatrix[x][y].getInt("acrossLength");
                    				for(int m=y;m<y+length;m++){
                    					editTexts[x][m].setText("");
                    					String key =(String.valueOf(x)+"_"+String.valueOf(m));
                        				// A new editor is taken and committed for every cell, so
                        				// each cell's clearing is written on its own.
                        				sharedPreferenceEditorCurrentCrossword = sharedPrefCurrentCrossword.edit();
                        				sharedPreferenceEditorCurrentCrossword.putBoolean(key+"_wrongAnswer", false);
                        				sharedPreferenceEditorCurrentCrossword.putString(key, "");
                        				sharedPreferenceEditorCurrentCrossword.commit();
                    				}
                    				
                    				Bundle editTextClearErrorBundle=new Bundle();
                            		editTextClearErrorBundle.putString("type","Across");
                            		editTextClearErrorBundle.putInt("i",x);
                            		editTextClearErrorBundle.putInt("j",y);
                            		editTextClearErrorBundle.putInt("length",length);
                            		unHighlightEditTexts(editTextClearErrorBundle);
                    			}
                    				
                    			if(crossword.itemMatrix[x][y].containsKey("downQuestion")){
                    				int length=crossword.itemMatrix[x][y].getInt("downLength");
	                    			for(int m=x;m<x+length;m++){
		                    			editTexts[m][y].setText("");
		                    			String key =(String.valueOf(m)+"_"+String.valueOf(y));
		                    			sharedPreferenceEditorCurrentCrossword = sharedPrefCurrentCrossword.edit();
		                    			sharedPreferenceEditorCurrentCrossword.putBoolean(key+"_wrongAnswer", false);
		                    			sharedPreferenceEditorCurrentCrossword.putString(key, "");
		                    			sharedPreferenceEditorCurrentCrossword.commit();
		                    		}
                    				Bundle editTextClearErrorBundle=new Bundle();
                            		editTextClearErrorBundle.putString("type","Down");
                            		editTextClearErrorBundle.putInt("i",x);
                            		editTextClearErrorBundle.putInt("j",y);
                            		editTextClearErrorBundle.putInt("length",length);
                            		unHighlightEditTexts(editTextClearErrorBundle);
                    			}
                    		}
                    	}
                    }
                	
                	
                	break;
                }
                // Only reached when a cell has focus; other items fall through to the framework
                // here.
                default:
                	return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }
	
	/**
	 * Moves focus one cell right for Across or one cell down for Down, but only if that neighbour
	 * lies inside the grid and is a letter cell. At an edge, before a black square, or with no
	 * direction selected, focus stays where it is.
	 */
	private void goToNextEditText(int[] index){
		if(selectedType.equals("Across")){
			if(index[1]+1<editTexts[index[0]].length && editTexts[index[0]][index[1]+1]!=null){
				EditText nextEditText=editTexts[index[0]][index[1]+1];
				nextEditText.requestFocus();
				nextEditText.setCursorVisible(true);
			}
			
		}
		else if(selectedType.equals("Down")){
			if(index[0]+1<editTexts.length && editTexts[index[0]+1][index[1]]!=null){
				EditText nextEditText=editTexts[index[0]+1][index[1]];
				nextEditText.requestFocus(); 
				nextEditText.setCursorVisible(true);
			}
		}
	}
	
	/**
	 * Only ACTION_DOWN on a cell does anything. Returning true for every event stops the
	 * EditText's own touch handling from running, which is why focus and cursor are set by hand
	 * here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {

		if(v instanceof EditText){
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				int id = v.getId();
				boolean hasAcross=false,hasDown=false;
				int acrossLength=0,downLength=0;
				currentlySelectedEditText = (EditText)findViewById(id);
				currentlySelectedEditText.requestFocus();
				currentlySelectedEditText.setCursorVisible(true);
				int[] indexes=getEditTextIndex(id);
				int i=indexes[0];
				int j=indexes[1];
			
				// Clue text and word highlighting change only on numbered cells; touching any
				// other letter cell just moves focus to it.
				if(crossword.itemMatrix[i][j].containsKey("isIndex") && 
				   crossword.itemMatrix[i][j].getString("isIndex").equals("1"))
				{	
					// The clue number was assigned and stored under "index" while the layout was
					// built.
					String index=crossword.itemMatrix[i][j].getString("index");
					acrossQuestion=(TextView)findViewById(R.id.acrossQuestion);
					downQuestion=(TextView)findViewById(R.id.downQuestion);
					acrossQuestion.setText("");
					downQuestion.setText("");
					if(crossword.itemMatrix[i][j].containsKey("acrossQuestion")){
						acrossLength=crossword.itemMatrix[i][j].getInt("acrossLength");
						// Produces text such as "3 ACROSS(5) : " followed by the clue.
						acrossQuestion.setText(index+" ACROSS("+String.valueOf(acrossLength)+") : "+crossword.itemMatrix[i][j].getString("acrossQuestion"));
						hasAcross=true;
					}
					if(crossword.itemMatrix[i][j].containsKey("downQuestion")){
						downLength=crossword.itemMatrix[i][j].getInt("downLength");
						downQuestion.setText(index+" DOWN("+String.valueOf(downLength)+") : "+crossword.itemMatrix[i][j].getString("downQuestion"));
						hasDown=true;
					}
					// With one clue the direction follows it. With both clues, each touch toggles
					// the direction, starting with Across when none was set; touching such a cell
					// twice gives Across, then Down.
					if( hasAcross && !hasDown){
						selectedType="Across";	
					}
					else if(!hasAcross && hasDown){
						selectedType="Down";
					}
					else if(hasAcross && hasDown){
						if(selectedType.isEmpty() || selectedType.equals("Down")){
							selectedType="Across";
						}
						else if(selectedType.equals("Across")){
							selectedType="Down";
						}
					}
				
					// Word length for the chosen direction, read from the same cell's stored
					// length.
					int length=0;
					
					if(selectedType.equals("Across")){
						length=acrossLength;	
					}
					else if(selectedType.equals("Down")){
						length=downLength;				
					}
				
					// The empty slot takes the new word and the other slot is unhighlighted and
					// emptied, so after each touch exactly one word is highlighted. First touch
					// fills slot 0; the second clears slot 0 and fills slot 1; the third clears
					// slot 1 and fills slot 0.
					if(selectedEditTexts[0].isEmpty()){
						if(!selectedEditTexts[1].isEmpty()){
							unHighlightEditTexts(selectedEditTexts[1]);	
							selectedEditTexts[1]=new Bundle();
						}
						selectedEditTexts[0].putString("type",selectedType);
						selectedEditTexts[0].putInt("i", i);
						selectedEditTexts[0].putInt("j", j);
						selectedEditTexts[0].putInt("length", length);
						highlightEditTexts(selectedEditTexts[0]);
					}
					else if(selectedEditTexts[1].isEmpty()){
						if(!selectedEditTexts[0].isEmpty()){
							unHighlightEditTexts(selectedEditTexts[0]);		
							selectedEditTexts[0]=new Bundle();
						}
						selectedEditTexts[1].putString("type",selectedType);
						selectedEditTexts[1].putInt("i", i);
						selectedEditTexts[1].putInt("j", j);
						selectedEditTexts[1].putInt("length", length);
						highlightEditTexts(selectedEditTexts[1]);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Compares a cell's text with its stored answer letter. Non-empty text is saved under
	 * "row_col" together with a "row_col_wrongAnswer" flag, and the flag is also kept in the
	 * cell's Bundle. Empty text writes nothing and returns false. With stored 'A' and text "B",
	 * the cell turns red, the flag is true, "B" is saved and true is returned. A correct cell's
	 * background is not reset here; callers do that.
	 */
	private boolean isAnswerWrong(int[] index){
		boolean wrongAnswer=false;
		int x=index[0];
		int y=index[1];
		String key =(String.valueOf(x)+"_"+String.valueOf(y));
		String currentAnswer=editTexts[x][y].getText().toString();
		char letterAnswer=crossword.itemMatrix[x][y].getChar("letterAnswer");
		if(!currentAnswer.equals("")){
			if(currentAnswer.equals(String.valueOf(letterAnswer))){
				crossword.itemMatrix[x][y].putBoolean("wrongAnswer",false);
				sharedPreferenceEditorCurrentCrossword = sharedPrefCurrentCrossword.edit();
				sharedPreferenceEditorCurrentCrossword.putBoolean(key+"_wrongAnswer", false);
				sharedPreferenceEditorCurrentCrossword.putString(key, currentAnswer);
				sharedPreferenceEditorCurrentCrossword.commit();
				wrongAnswer=false;
			}
			else{
				redHighlightEditText(index);
				crossword.itemMatrix[x][y].putBoolean("wrongAnswer",true);
				sharedPreferenceEditorCurrentCrossword = sharedPrefCurrentCrossword.edit();
				sharedPreferenceEditorCurrentCrossword.putBoolean(key+"_wrongAnswer", true);
				sharedPreferenceEditorCurrentCrossword.putString(key, currentAnswer);
				sharedPreferenceEditorCurrentCrossword.commit();
				wrongAnswer=true;
			}
		}
		return wrongAnswer;
	}
	
	/**
	 * Applies the red background; numbered cells instead get a generated bitmap with their number
	 * and a red border, because the plain resource would not show the number.
	 */
	private void redHighlightEditText(int[] index){
		int i=index[0];
		int j=index[1];
		editTexts[i][j].setBackgroundResource(R.drawable.rededittext);
		if(crossword.itemMatrix[i][j].containsKey("isIndex") && 
		   crossword.itemMatrix[i][j].getString("isIndex").equals("1"))
		{
			Drawable textBg=createMarkerIcon(crossword.itemMatrix[i][j].getString("index"),editTextHeight,editTextWidth,true,Color.RED);
			editTexts[i][j].setPadding(0, 0, 0, 0);
			editTexts[i][j].setBackground(textBg);
		}
	}
	
	/**
	 * Expects a Bundle with "type", "i", "j" and "length". "Across" walks length cells right from
	 * (i,j), "Down" walks length cells down, and any other type touches only (i,j). Each cell is
	 * re-checked first: wrong cells are painted red again, others get the plain background, and
	 * numbered ones get an unbordered number bitmap. Every non-empty cell passed over is also
	 * saved to preferences.
	 */
	private void unHighlightEditTexts(Bundle word){
		String type = word.getString("type");
		int i = word.getInt("i");
		int j = word.getInt("j");
		int length  = word.getInt("length");
		
		if(type.equals("Across")){
			for(int x=j;x<j+length;x++){
				int[] index={i,x};
				if(!isAnswerWrong(index)){
					editTexts[i][x].setBackgroundResource(R.drawable.unhighlightedittext);
					if(crossword.itemMatrix[i][x].containsKey("isIndex") && 
					   crossword.itemMatrix[i][x].getString("isIndex").equals("1"))
					{
						Drawable textBg=createMarkerIcon(crossword.itemMatrix[i][x].getString("index"),editTextHeight,editTextWidth,false,Color.BLACK);
						editTexts[i][x].setPadding(0, 0, 0, 0);
						editTexts[i][x].setBackground(textBg);
					}
				}
			}		
		}
		else if (type.equals("Down")){
			for(int x=i;x<i+length;x++){
				int[] index={x,j};
				if(!isAnswerWrong(index)){
					editTexts[x][j].setBackgroundResource(R.drawable.unhighlightedittext);
					if(crossword.itemMatrix[x][j].containsKey("isIndex") && 
					   crossword.itemMatrix[x][j].getString("isIndex").equals("1"))
					{
						Drawable textBg=createMarkerIcon(crossword.itemMatrix[x][j].getString("index"),editTextHeight,editTextWidth,false,Color.BLACK);
						editTexts[x][j].setPadding(0, 0, 0, 0);
						editTexts[x][j].setBackground(textBg);
					}	
				}
			}
		}
		else{
			int[] index={i,j};
			if(!isAnswerWrong(index)){
				editTexts[i][j].setBackgroundResource(R.drawable.unhighlightedittext);
				if(crossword.itemMatrix[i][j].containsKey("isIndex") && 
				   crossword.itemMatrix[i][j].getString("isIndex").equals("1"))
				{
					Drawable textBg=createMarkerIcon(crossword.itemMatrix[i][j].getString("index"),editTextHeight,editTextWidth,false,Color.BLACK);
					editTexts[i][j].setPadding(0, 0, 0, 0);
					editTexts[i][j].setBackground(textBg);
				}
			}
		}
	}
	
	/**
	 * Same walk as unHighlightEditTexts, but it uses the highlight background and a black-bordered
	 * number bitmap; cells holding a wrong letter stay red.
	 */
	private void highlightEditTexts(Bundle word){
		
		String type = word.getString("type");
		int i = word.getInt("i");
		int j = word.getInt("j");
		int length  = word.getInt("length");
		if(type.equals("Across")){
			for(int x=j;x<j+length;x++){
				int[] index={i,x};
				if(!isAnswerWrong(index)){
					editTexts[i][x].setBackgroundResource(R.drawable.highlightedittext);
					if(crossword.itemMatrix[i][x].containsKey("isIndex") && 
					   crossword.itemMatrix[i][x].getString("isIndex").equals("1"))
					{
						Drawable textBg=createMarkerIcon(crossword.itemMatrix[i][x].getString("index"),editTextHeight,editTextWidth,true,Color.BLACK);
						editTexts[i][x].setPadding(0, 0, 0, 0);
						editTexts[i][x].setBackground(textBg);
					}
				}
			}
		}
		else if (type.equals("Down")){
			for(int x=i;x<i+length;x++){
				int[] index={x,j};
				if(!isAnswerWrong(index)){
					editTexts[x][j].setBackgroundResource(R.drawable.highlightedittext);
					if(crossword.itemMatrix[x][j].containsKey("isIndex") && 
					   crossword.itemMatrix[x][j].getString("isIndex").equals("1"))
					{						
						Drawable textBg=createMarkerIcon(crossword.itemMatrix[x][j].getString("index"),editTextHeight,editTextWidth,true,Color.BLACK);
						editTexts[x][j].setPadding(0, 0, 0, 0);
						editTexts[x][j].setBackground(textBg);
					}	
				}
			}		
		}
		else{
			int[] index={i,j};
			if(!isAnswerWrong(index)){
				editTexts[i][j].setBackgroundResource(R.drawable.highlightedittext);
				if(crossword.itemMatrix[i][j].containsKey("isIndex") && 
				   crossword.itemMatrix[i][j].getString("isIndex").equals("1"))
				{			
					Drawable textBg=createMarkerIcon(crossword.itemMatrix[i][j].getString("index"),editTextHeight,editTextWidth,true,Color.BLACK);
					editTexts[i][j].setPadding(0, 0, 0, 0);
					editTexts[i][j].setBackground(textBg);
				}
			}
		}	
	}
	
	/**
	 * Parses the puzzle, then builds one TableRow per grid row, with black TextViews for null
	 * cells and one-letter EditTexts for letter cells. The table sits in a RelativeLayout inside a
	 * HorizontalScrollView inside a ScrollView, so large grids scroll both ways. A parse failure
	 * only prints the stack trace.
	 */
	private ScrollView createCrosswordLayout(String crosswordFile){
		
		ScrollView sv=new ScrollView(this);
		sv.setSmoothScrollingEnabled(true);
		HorizontalScrollView hsv=new HorizontalScrollView(this);		
		
		try {
			crossword = parseCrosswordFile(crosswordFile);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		RelativeLayout crosswordRl=new RelativeLayout(this);
		TableLayout tableLayout = new TableLayout(this);
		
		tableLayout.setId(R.id.crosswordTable);
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		tableRowParams.setMargins(1, 1, 1, 1);

		RelativeLayout.LayoutParams rlTableLayoutParams = 
        		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlTableLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tableLayout.setLayoutParams(rlTableLayoutParams);
		
        Integer textSize=15;
        Integer index=0;
        editTexts=new EditText[crossword.height][crossword.width];
        // Counts every cell, black ones included, so each EditText's id equals row*width+col; with
        // width 10, cell (2,3) gets id 23 and getEditTextIndex(23) returns {2,3}.
        int startIDCounter=-1;
        
        for(int i=0;i<crossword.height;i++){
        	TableRow tableRow = new TableRow(this);
        	for(int j=0;j<crossword.width;j++){
        		startIDCounter++;
        		if(crossword.itemMatrix[i][j]==null){
        			TextView blankTextView = new TextView(this);
        			blankTextView.setTextSize(textSize);
        			blankTextView.setWidth(editTextWidth);
        			blankTextView.setHeight(editTextHeight);
        			blankTextView.setPadding(0, 0, 0, 0);
        			blankTextView.setBackgroundColor(Color.parseColor("#000000"));
        			blankTextView.setGravity(Gravity.CENTER);
        		    tableRow.addView(blankTextView,tableRowParams);
        		}
        		else{
        			editTexts[i][j] = new EditText(CrosswordActivity.this);
        			editTexts[i][j].setId(startIDCounter);
        			editTexts[i][j].setOnTouchListener(CrosswordActivity.this);
                    // Each cell holds at most one character, and AllCaps turns it to upper case.
                    InputFilter maxLengthFilter = new InputFilter.LengthFilter(1);
                    editTexts[i][j].setFilters(new InputFilter[]{maxLengthFilter,
                            new InputFilter.AllCaps()});
        			editTexts[i][j].setTextSize(textSize);
        			editTexts[i][j].setWidth(editTextWidth);
        			editTexts[i][j].setHeight(editTextHeight);
        			editTexts[i][j].setPadding(0, 0, 0, 0);
        			editTexts[i][j].setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    editTexts[i][j].setBackgroundColor(Color.parseColor("#FFFFFF"));
                    editTexts[i][j].setTextColor(Color.parseColor("#000000"));
                    editTexts[i][j].setGravity(Gravity.CENTER);
                    
                    // Swap in a custom cursor drawable through the hidden TextView field
                    try{
                    	Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(editTexts[i][j], R.drawable.edittextcurson);
                    }
                    catch(Exception e){}
                    
        			// Clue numbers run from 1 upward in row-major scan order; they are stored
        			// under "index" so later redraws can paint the same number.
        			if(crossword.itemMatrix[i][j].containsKey("isIndex") && 
        			   crossword.itemMatrix[i][j].getString("isIndex").equals("1"))
        			{				
        				index++;
        				crossword.itemMatrix[i][j].putString("index", index.toString());
        				Drawable textBg=createMarkerIcon(crossword.itemMatrix[i][j].getString("index"),editTextHeight,editTextWidth,false,Color.BLACK);
        				editTexts[i][j].setPadding(0, 0, 0, 0);
        				editTexts[i][j].setBackground(textBg);
        			}   			
        			tableRow.addView(editTexts[i][j], tableRowParams);
        		}
        	}
        	tableLayout.addView(tableRow,tableLayoutParams);
        }
        
        crosswordRl.addView(tableLayout);
        hsv.addView(crosswordRl);
        sv.addView(hsv);
		return sv;
	}
	
	private int[] getEditTextIndex( int id ){
		// Reverses the id scheme from layout: with width 10, id 23 gives row 23/10=2 and column
		// 23%10=3.
		int[] index={id/crossword.width,id%crossword.width};
		return index;
	}
	
	/**
	 * Draws a white bitmap of the given size, adds a 3-pixel stroke border in the given colour
	 * when highlight is true, and writes the text in black at 15 pixels. The text baseline is at
	 * y=15 from the left edge, so the number sits in the top-left corner. The bitmap is wrapped in
	 * a single-layer LayerDrawable used as the cell background.
	 */
	private Drawable createMarkerIcon(String text,int height,int width,boolean highlight,int border){
		
		Bitmap canvasBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
		Canvas imageCanvas=new Canvas(canvasBitmap);
		imageCanvas.drawRGB(255, 255, 255);
		
		if(highlight){
			Paint imagePaintBg = new Paint();
			imagePaintBg.setStyle(Paint.Style.STROKE); 
			imagePaintBg.setStrokeWidth(3);
			imagePaintBg.setColor(border);
			imageCanvas.drawRect( 0, 0, height-1, width-1, imagePaintBg );
		}
		
		Paint imagePaint = new Paint();
		imagePaint.setStrokeWidth(0);
		imagePaint.setTextAlign(Paint.Align.LEFT);
		imagePaint.setTextSize(15);
		imagePaint.setColor(Color.BLACK);
		
		imageCanvas.drawText(text,0,15,imagePaint);
		Drawable[] layers={new BitmapDrawable(canvasBitmap)};
		Drawable textBg = new LayerDrawable(layers);
		return textBg;
	}
	
	/**
	 * Pull-parses the XML asset. The crossword tag gives id, width and height and creates an
	 * all-null matrix. Each later item tag marks its start cell as numbered, stores the clue,
	 * answer and length under across or down keys, and writes one answer letter into each cell
	 * along the word. Items met before the crossword tag are skipped, and the stream is closed in
	 * the finally block.
	 */
	private Crossword parseCrosswordFile(String crosswordFile) throws XmlPullParserException, IOException{
		
		int eventType;
		Crossword crossword=null;
		
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		
		InputStream inputStream = getApplicationContext().getAssets().open(crosswordFile);
		try {
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(inputStream, null);
		
		eventType = parser.getEventType();
		
		// Read events until the end of the document
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	    	String name = null;
	        switch (eventType) {
	            case XmlPullParser.START_TAG:
	                name = parser.getName();
	                if (name.equals("crossword")){
	                	crossword=new Crossword();
	                	crossword.id=Integer.parseInt(parser.getAttributeValue(null, "id"));	
	                	crossword.width=Integer.parseInt(parser.getAttributeValue(null, "width"));
	                	crossword.height=Integer.parseInt(parser.getAttributeValue(null, "height"));
	                	// Rows by columns, as the matrix is read as [row][column]
	                	// The matrix starts with every cell null. Cells left null after parsing
	                	// become black blank squares in the layout.
	                	crossword.itemMatrix=new Bundle[crossword.height][crossword.width];
	                } else if (crossword != null) {
	                	if (name.equals("item")) {
	                		
	                		String type=parser.getAttributeValue(null, "type");
	                		// X is the 1-based column and Y the 1-based row, shifted to 0-based
	                		// and used as itemMatrix[y][x].
	                		Integer x=Integer.parseInt(parser.getAttributeValue(null, "X"))-1;
		                	Integer y=Integer.parseInt(parser.getAttributeValue(null, "Y"))-1;
		                	Integer length=Integer.parseInt(parser.getAttributeValue(null, "length"));
		                	String question=parser.getAttributeValue(null, "question");
		                	String answer=parser.getAttributeValue(null, "answer");
		                	
		                	// A start cell may already exist from a crossing word or from a second
		                	// clue starting there; it is reused so one Bundle can carry both
		                	// directions.
		                	if(crossword.itemMatrix[y][x]==null){
		                		crossword.itemMatrix[y][x]= new Bundle();
		                	}
		                	crossword.itemMatrix[y][x].putInt("isBlank", 0);
		                	crossword.itemMatrix[y][x].putString("isIndex","1");
		                	// The start cell keeps the first letter; an ACROSS item at X=2, Y=1
		                	// with answer "CAT" and length 3 puts C at (0,1), A at (0,2) and T at
		                	// (0,3).
		                	char[] ans=answer.toCharArray();
		                	crossword.itemMatrix[y][x].putChar("letterAnswer", ans[0]);
		                	if(type.equals("ACROSS")){
		                		crossword.itemMatrix[y][x].putString("acrossQuestion", question);
		                		crossword.itemMatrix[y][x].putString("acrossAnswer", answer);
		                		crossword.itemMatrix[y][x].putInt("acrossLength", length);
		                		for(int col=x+1;col<x+length;col++){
		                			if(crossword.itemMatrix[y][col]==null) crossword.itemMatrix[y][col]= new Bundle();
		                			crossword.itemMatrix[y][col].putInt("isBlank", 0);
		                			crossword.itemMatrix[y][col].putChar("letterAnswer", ans[col-x]);
		                		}
		                	}
		                	else if(type.equals("DOWN")){
		                		crossword.itemMatrix[y][x].putString("downQuestion", question);
		                		crossword.itemMatrix[y][x].putString("downAnswer", answer);
		                		crossword.itemMatrix[y][x].putInt("downLength", length);
		                		for(int row=y+1;row<y+length;row++){
		                			if(crossword.itemMatrix[row][x]==null) crossword.itemMatrix[row][x]= new Bundle();
		                			crossword.itemMatrix[row][x].putInt("isBlank", 0);
		                			crossword.itemMatrix[row][x].putChar("letterAnswer", ans[row-y]);
		                		}
		                	}
	                	}
	                }
	                break;
	        }
	        eventType = parser.next();
	    }
		} finally {
			inputStream.close();
		}
		return crossword;
	}
	
	/**
	 * Only onKey does work; the other callbacks are empty, so presses, text input and swipes are
	 * ignored.
	 */
	private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override public void onKey(int primaryCode, int[] keyCodes) {
        	View focusCurrent  = getWindow().getCurrentFocus();
            if( focusCurrent != null && focusCurrent.getClass()==EditText.class ) {
                EditText edittext = (EditText)focusCurrent;
                int id=edittext.getId();
                int[] index=getEditTextIndex(id);
                int i=index[0];
                int j=index[1];
                // A fresh editor is taken for every key, and both branches below commit it.
                sharedPreferenceEditorCurrentCrossword = sharedPrefCurrentCrossword.edit();
              
                // Delete clears the cell and its in-memory wrong flag, redraws just this cell
                // through a "none" bundle, and saves an empty string for it.
                if( primaryCode == Keyboard.KEYCODE_DELETE ) {
                    edittext.setText("");
                    
                    crossword.itemMatrix[i][j].putBoolean("wrongAnswer", false);
                    Bundle editTextClearErrorBundle=new Bundle();
            		editTextClearErrorBundle.putString("type","none");
            		editTextClearErrorBundle.putInt("i",i);
            		editTextClearErrorBundle.putInt("j",j);
            		editTextClearErrorBundle.putInt("length",0);
            		unHighlightEditTexts(editTextClearErrorBundle);
            		
                    
                	String key =(String.valueOf(i)+"_"+String.valueOf(j));
                    sharedPreferenceEditorCurrentCrossword.putString(key, "");
            		sharedPreferenceEditorCurrentCrossword.commit();
                }
                else{
                	
                	// Any other key code is cast straight to a char and becomes the cell's text.
                	edittext.setText(Character.toString((char)primaryCode));
                    
                	String key =(String.valueOf(i)+"_"+String.valueOf(j));
                    
                	char letterAnswer=crossword.itemMatrix[i][j].getChar("letterAnswer");
                	// A wrong letter turns the cell red and the cursor stays put. A correct one
                	// gets the highlight background and the cursor moves one cell in the selected
                	// direction; with stored 'E' and key 'E', focus moves on. Both branches save
                	// the letter and its flag.
                	if((char)primaryCode != letterAnswer){
                		crossword.itemMatrix[i][j].putBoolean("wrongAnswer",true);
                		redHighlightEditText(index);
                		sharedPreferenceEditorCurrentCrossword.putBoolean(key+"_wrongAnswer", true);
                		sharedPreferenceEditorCurrentCrossword.putString(key, Character.toString((char)primaryCode));
                		sharedPreferenceEditorCurrentCrossword.commit();
                	}
                	else{
                		editTexts[i][j].setBackgroundResource(R.drawable.highlightedittext);
                		crossword.itemMatrix[i][j].putBoolean("wrongAnswer",false);
                		goToNextEditText(index);
                		sharedPreferenceEditorCurrentCrossword.putBoolean(key+"_wrongAnswer", false);
                		sharedPreferenceEditorCurrentCrossword.putString(key, Character.toString((char)primaryCode));
                		sharedPreferenceEditorCurrentCrossword.commit();	
                	}
                }
            }
        }
        @Override public void onPress(int primaryCode) {
        }
        @Override public void onRelease(int primaryCode) {
        }
        @Override public void onText(CharSequence text) {
        }
        @Override public void swipeDown() {
        }
        @Override public void swipeLeft() {
        }
        @Override public void swipeRight() {
        }
        @Override public void swipeUp() {
        }
    };
}
