/*
 * Builds a vector font from one raw XML resource in which each svg element is a glyph. A SAX
 * handler turns each glyph's path, circle, polygon and rect children into Android Paths with
 * opaque fill colours, collects them in a CharInfo and, when the svg element closes, files it
 * under a character taken from the element's id. renderString scales the canvas so the first
 * glyph's height equals draw_size and draws glyphs left to right, advancing by each one's width.
 * measure applies the same scaling to the summed widths, so callers can align text before
 * rendering it.
 */
package com.calnozo.hospital.images;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SVGFont {

	/**
	 * Added to every absolute x coordinate parsed; relative moves don't receive it. At 0 it shifts
	 * nothing.
	 */
	public static final int OFFSET = 0;
	
	private HashMap<Character, CharInfo> alphabet;
	/**
	 * Set while inside a pattern or a shape whose fill is "none"; ignore_depth counts nested
	 * elements opened meanwhile so that only the matching end tag clears it.
	 */
	private boolean ignore;
	private int ignore_depth;
	private float height;
	/**
	 * Shared between parse callbacks; every shape sets it before it is used.
	 */
	private Integer color;
	private float draw_size;
	/**
	 * Glyph under construction; created at each svg start and stored in alphabet at the matching
	 * end.
	 */
	private CharInfo shapes;
	private Character currchar;
	private boolean color_set;
	
	public SVGFont(Context context, int resource, boolean colorset){
		alphabet = new HashMap<Character, CharInfo>();
		ignore = false;
		height = 0;
		draw_size = 50;
		
		create(context, resource);
		color_set = colorset;
	}
	
	private void create(Context context, int resource) {

		DefaultHandler dh = new DefaultHandler() {
			// Glyph ids starting with 'a' through 'w' are remapped through this table by offset,
			// so id "a" yields 'Á' and "b" yields 'Â'. 'c' is excluded from remapping.
			char[] clist = new char[] {'Á', 'Â', 'c', 'À', 'Ä', 'Ã', 'ª', 'Ç', 'É',
					 'Ê', 'È', 'Í', '¡', '¿', 'Ñ', 'Ó', 'Ô', 'Ö', 'Õ',
					 'º', 'Ú', 'Û', 'Ü'};
			
			@Override
			public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
				if(ignore){
					ignore_depth++;
					return;
				}
				
				if(localName.equals("svg")){
					// The width attribute has its last two characters dropped before parsing, and
					// the CharInfo also receives the first number of viewBox.
					shapes = new CharInfo(Float.parseFloat(atts.getValue("width").substring(0, atts.getValue("width").length() - 2)),
							Float.parseFloat(atts.getValue("viewBox").substring(0, atts.getValue("viewBox").indexOf(' '))));
					// Only the first glyph's height is kept; every glyph is scaled by it.
					if(height == 0)
						height = Float.parseFloat(atts.getValue("height").substring(0, atts.getValue("height").length() - 2));
					currchar = atts.getValue("id").charAt(0);
					if(currchar >= 'a' && currchar - 'a' < clist.length && currchar != 'c' && currchar != 'x') 
						currchar = clist[currchar - 'a'];
				}
				else if(localName.equals("pattern")){
					ignore = true;
				}
				else if(localName.equals("path")){
					Path path = new Path();

					//figure out color
					if(atts.getValue("fill") != null){
						if(atts.getValue("fill").equals("none")){
							ignore = true;
							return;
						}
						// "#rrggbb" is parsed as hex and forced opaque, e.g. "#ff0000" gives
						// 0xffff0000. A missing fill means opaque black.
						color = (Integer.valueOf(atts.getValue("fill").substring(1), 16) | 0xff000000);
					}
					else
						color = 0xff000000;
					
					// The trailing 'n' acts as a final command letter, so the last real command is
					// flushed by the default branch below.
					String pstr = atts.getValue("d").trim() + "n";
					
					// A path whose data doesn't end with z or Z is dropped entirely; the return
					// skips adding it to the glyph.
					if(Character.toLowerCase(pstr.charAt(pstr.length() - 2)) != 'z') return;
					
					//Load the points
					boolean isneg = false;
					int start = -1;
					int end = -1;
					
					char type = 'n';
					Queue<Float> flist = new LinkedList<Float>();
					float tempx;
					float tempy;
					float lastx = 0;
					float lasty = 0;
					
					// Digits and '.' widen the pending number span [start, end). A separator or
					// '-' ends it, and '-' marks the next number as negative. A command letter
					// ends it, then runs the previous command on the queued numbers. Each command
					// therefore executes when the following letter appears.
					for(int i=0; i<pstr.length(); i++){
						switch(pstr.charAt(i)){
						case ' ':
						case '\n':
						case '\t':
						case ',':
						case '-':
							if(start != -1){
								if(isneg) flist.add(-1 * Float.parseFloat(pstr.substring(start, end)));
								else flist.add(Float.parseFloat(pstr.substring(start, end)));
								start = -1;
							}
							if(pstr.charAt(i) == '-') isneg = true;
							else isneg = false;
							break;
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
						case '.':
							if(start == -1){
								start = i;
								end = start;
							}
							end++;
							break;
						// Each case polls exactly as many numbers as one instance of its command
						// needs. lastx and lasty track the current point because H and V keep the
						// other coordinate.
						default:
							if(start != -1){
								if(isneg) flist.add(-1 * Float.parseFloat(pstr.substring(start, end)));
								else flist.add(Float.parseFloat(pstr.substring(start, end)));
								start = -1;
								isneg = false;
							}
							
							//Use the type to add the points:
							switch(type){
							case 'm': //Define new path origin
								tempx = flist.poll();
								tempy = flist.poll();
								path.rMoveTo(tempx, tempy);
								lastx += tempx;
								lasty += tempy;
								break;
							case 'M': //Define new path origin
								lastx = flist.poll() + OFFSET;
								lasty = flist.poll();
								
								path.moveTo(lastx, lasty);
								break;
							case 'c': //Bezier Curve
								tempx = flist.poll();
								tempy = flist.poll();
								// Arguments are evaluated left to right, so tempx and tempy end up
								// holding the relative endpoint, which is then added to the
								// current point.
								path.rCubicTo(tempx, tempy, 
											  tempx = flist.poll(), tempy = flist.poll(), 
											  tempx = flist.poll(), tempy = flist.poll());
								lastx += tempx;
								lasty += tempy;
								break;
							case 'C': //Absolute Bezier Curve
								tempx = flist.poll() + OFFSET;
								tempy = flist.poll();
								path.cubicTo(tempx, tempy, 
											 flist.poll() + OFFSET, flist.poll(), 
											 lastx = flist.poll() + OFFSET, lasty = flist.poll());
								break;
							case 's': //Short Bezier Curve
								// The first control point is given as (0, 0), i.e. placed at the
								// current point.
								path.rCubicTo(0, 0, 
											  tempx = flist.poll(), tempy = flist.poll(), 
											  tempx = flist.poll(), tempy = flist.poll());
								lastx += tempx;
								lasty += tempy;
								break;
							case 'S': //Absolute Short Bezier Curve, one control point used twice
								tempx = flist.poll() + OFFSET;
								tempy = flist.poll();
								lastx = flist.poll() + OFFSET;
								lasty = flist.poll();
								path.cubicTo(tempx, tempy, tempx, tempy, lastx, lasty);
								break;
							case 'l':
								tempx = flist.poll();
								tempy = flist.poll();
								path.rLineTo(tempx, tempy);
								lastx += tempx;
								lasty += tempy;
								break;
							case 'L':
								tempx = flist.poll() + OFFSET;
								tempy = flist.poll();
								path.lineTo(tempx, tempy);
								lastx = tempx;
								lasty = tempy;
								break;
							case 'v':
								tempy = flist.poll();
								path.rLineTo(0, tempy);
								lasty += tempy;
								break;
							case 'V':
								tempy = flist.poll();
								path.lineTo(lastx, tempy);
								lasty = tempy;
								break;
							case 'h':
								tempx = flist.poll();
								path.rLineTo(tempx, 0);
								lastx += tempx;
								break;
							case 'H':
								tempx = flist.poll() + OFFSET;
								path.lineTo(tempx, lasty);
								lastx = tempx;
								break;
							case 'Z':
							case 'z': //Close a path
								path.close();
								break;
							case 'n': //Nothing
								break;
							// An unrecognised command letter abandons this path without adding it.
							default:
								return;
							}
							
							type = pstr.charAt(i);
						}

					}
					
					shapes.add(path);
					if(color != null)
						shapes.addColor(color);
				}
				else if(localName.equals("circle")){
					//figure out color
					if(atts.getValue("fill") != null){
						if(atts.getValue("fill").equals("none")){
							ignore = true;
							return;
						}
						color = (Integer.valueOf(atts.getValue("fill").substring(1), 16) | 0xff000000);
					}
					else
						color = 0xff000000;
					
					Path path = new Path();
					
					path.addCircle(Float.parseFloat(atts.getValue("cx")) + OFFSET, Float.parseFloat(atts.getValue("cy")), Float.parseFloat(atts.getValue("r")), Path.Direction.CW);
					shapes.add(path);
					if(color != null)
						shapes.addColor(color);
				}
				else if(localName.equals("polygon")){
					//figure out color
					if(atts.getValue("fill") != null){
						if(atts.getValue("fill").equals("none")){
							ignore = true;
							return;
						}
						color = (Integer.valueOf(atts.getValue("fill").substring(1), 16) | 0xff000000);
					}
					else
						color = 0xff000000;
					
					Path path = new Path();
					
					// Coordinates are split on commas or spaces and read in x,y pairs. The first
					// pair starts the outline and the shape is closed back to it.
					String[] points = atts.getValue("points").trim().split("[, ]");
					path.moveTo(Float.parseFloat(points[0]) + OFFSET, Float.parseFloat(points[1]));
					for(int i=2; i<points.length; i+=2){
						path.lineTo(Float.parseFloat(points[i]) + OFFSET, Float.parseFloat(points[i+1]));
					}
					path.close();
					shapes.add(path);
					if(color != null)
						shapes.addColor(color);
				}
				else if(localName.equals("rect")){
					//figure out color
					if(atts.getValue("fill") != null){
						if(atts.getValue("fill").equals("none")){
							ignore = true;
							return;
						}
						color = (Integer.valueOf(atts.getValue("fill").substring(1), 16) | 0xff000000);
					}
					else
						color = 0xff000000;
					
					Path path = new Path();
					float x = Float.parseFloat(atts.getValue("x")) + OFFSET;
					float y = Float.parseFloat(atts.getValue("y"));
					path.addRect(x, y, x + Float.parseFloat(atts.getValue("width")), y + Float.parseFloat(atts.getValue("height")), Path.Direction.CW);
					shapes.add(path);
					if(color != null)
						shapes.addColor(color);
				}
			}
			
			@Override
			public void endElement(String namespaceURI, String localName, String qName){
				// While ignoring, end tags of nested elements only unwind the depth. The ignored
				// element's own end tag arrives at depth 0 and clears the flag below.
				if(ignore_depth > 0){
					ignore_depth--;
					return;
				}
				if(localName.equals("pattern")){
					ignore = false;
				}
				else if(localName.equals("svg")){
					alphabet.put(currchar, shapes);
				}
				else if(localName.equals("path") || localName.equals("circle") || localName.equals("polygon") || localName.equals("rect")){
					ignore = false;
				}
			}
			
		    @Override
		    public void characters(char ch[], int start, int length) {

		    }
		    
		};
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which every comparison in the
			// handler uses.
			spf.setNamespaceAware(true);
			SAXParser sax = spf.newSAXParser();
			try (InputStream is = context.getResources().openRawResource( resource )) {
				sax.parse(is, dh);
			}
		} catch (Exception e) {
			Log.d("dtw", "pt. error creating svgfont!");
			Log.d("dtw", "pt. error creating svgfont! " + currchar);
			e.printStackTrace();
		}
	}
	
	public float getSize(){
		return draw_size;
	}
	
	public void setSize(float newsize){
		draw_size = newsize;
	}
	
	public void renderString(Canvas canvas, Paint paint, String text){
		canvas.save();
		
		// Glyph units are scaled so that a glyph of the stored height renders draw_size tall; each
		// advance is in unscaled units inside this scaled space.
		canvas.scale(draw_size / height, draw_size / height);

		for(int i=0; i<text.length(); i++){
			// Characters without a glyph are logged and skipped with no advance, matching
			// measure().
			if(alphabet.get(text.charAt(i)) == null){
				Log.d("dtw", "err char " + text.charAt(i));
				continue;
			}
			if(color_set) alphabet.get(text.charAt(i)).drawAll(canvas, paint);
			else alphabet.get(text.charAt(i)).drawAll(canvas, paint, paint.getColor());
			canvas.translate(alphabet.get(text.charAt(i)).getWidth(), 0);
		}

		canvas.restore();
	}
	
	public float measure(String text){
		float res = 0;
		
		for(int i=0; i<text.length(); i++){
			if(alphabet.get(text.charAt(i)) == null){
				Log.d("dtw", "err char " + text.charAt(i));
				continue;
			}
			res += alphabet.get(text.charAt(i)).getWidth();
		}

		// Same scale as renderString: with draw_size 50, height 100 and glyph widths 30 and 40,
		// the result is 50*70/100 = 35.
		return (draw_size * res) / height;
	}
	
}
