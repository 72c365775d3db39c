/*
 * A rounded, gradient-filled box with an animated wait icon and a bold, localized loading text,
 * together with a main method that shows it over a text area inside an InfoLayer. The text is
 * looked up in the swing-components-messages bundle by the constructor and again on each
 * localeChanged call.
 */
package com.norvatro.swing;

import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class InlineLoadingBox extends RoundedPanel {
    private JLabel loadingLabel;

    public InlineLoadingBox() {
        // The 10 passed here is the same value given to the RoundedBorder below.
        super(10);
        setLayout(new BorderLayout());
        setGradientStart(new Color(0xe7e7e7));
        setGradientEnd(Color.WHITE);

        final RoundedBorder outerBorder = new RoundedBorder(new Color(0xbbbbbb), 1, 10);

        setBorder(outerBorder);

        // ImageHelper throws a RuntimeException if this image is missing, so construction fails as
        // well.
        final ImageIcon icon = new ImageIcon(ImageHelper.getImage("waitindicator_anim.gif"));

        loadingLabel = new JLabel();

        loadingLabel.setFont(loadingLabel.getFont().deriveFont(Font.BOLD));
        loadingLabel.setIcon(icon);
        loadingLabel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));

        add(loadingLabel);    
        
        localeChanged();
    }

	public void localeChanged() {
        // Each call makes a new OsgiDefaultMessages lookup and replaces the label text.
        loadingLabel.setText(new OsgiDefaultMessages("swing-components-messages").getString("loadingbox.loading"));
	}


	public static void main(String[] args) throws Exception {
        JFrame frame = new JFrame("test234234");
        JPanel panel = new JPanel(new BorderLayout());

        final JTextArea textArea = new JTextArea("asfdakjshdfjkasdflkaj;sfd\n"+
                                                 "asdf;kjasfd;lkjas;ldfkj;asd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd\n"+
                                                 "asd;lfkja;slkdfj;alsdj\n"+
                                                 "as;fdlkjas;ldfkj\n;alsjkfda;lskfjd"
                                                 );
        panel.add(textArea);

        // The transformer places the info 30 pixels to the right of and 20 pixels below the text
        // area's top-left corner, in layer coordinates.
        InfoLayer infoLayer = new InfoLayer(new InfoLayer.InfoPositionTransformer() {
            public Point transform(Point p, JComponent object, JComponent info, JComponent layer) {
                p.x+=30;
                p.y+=20;
                return p;

            }
        });

        JPanel layeredPane = new JPanel();
        layeredPane.setLayout(new GlassPaneLayout(layeredPane, panel, infoLayer));

        // Added first, the info layer gets index 0, and Swing paints it last, above the text
        // panel.
        layeredPane.add(infoLayer);
        layeredPane.add(panel);



        frame.add(layeredPane);
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(200,200);
        // The frame must be showing before addInfo, because addInfo reads the text area's position
        // on screen.
        frame.setVisible(true);

        final InlineLoadingBox inlineLoadingBox = new InlineLoadingBox();
        infoLayer.addInfo(textArea, inlineLoadingBox);

        final MessagePanel messagePanel = new MessagePanel(MessagePanel.MessageType.INFO, "asfdasdfasdfasdfa");

        // After a one-second pause the demo prints the message panel's bounds and visibility and
        // the layer's visibility, then revalidates the three containers.
        Thread.sleep(1000);

        System.out.println(messagePanel.getBounds());
        System.out.println(messagePanel.isVisible());
        System.out.println(infoLayer.isVisible());


        layeredPane.revalidate();
        panel.revalidate();
        infoLayer.revalidate();



    }
}
