/*
 * Stand-in backend (see BackendServer): the image a user shares of the profile (the share sheet's
 * image shares download it from "https://api.share-service.example/b/share_image", a host stubs/hosts
 * maps here), drawn for the user the nick and password name: the profile photo, or the nick's
 * initial while there is none, above the profile's link.
 */
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class ShareEndpoints {

    private static final int SIZE = 600;

    private ShareEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // nick, password: a JPEG of the user's photo (or initial) and "profile.example/<nick>"
        routes.put("/b/share_image", request -> {
            Account account = request.user(state);
            FileEndpoints.StoredFile photo = FileEndpoints.uploaded(state, account.profilePicture);
            return new Blob("image/jpeg", draw(account.nick, photo != null ? photo.bytes : null));
        });
    }

    private static byte[] draw(String nick, byte[] photoBytes) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x5C60B8));
        graphics.fillRect(0, 0, SIZE, SIZE);
        BufferedImage photo = photoBytes != null ? ImageIO.read(new ByteArrayInputStream(photoBytes)) : null;
        if (photo != null) {
            graphics.drawImage(photo, 150, 60, 300, 300, null);
        } else {
            graphics.setColor(Color.WHITE);
            graphics.fillOval(150, 60, 300, 300);
            graphics.setColor(new Color(0x5C60B8));
            centred(graphics, nick.substring(0, 1).toUpperCase(Locale.ROOT), 160, 260);
        }
        graphics.setColor(Color.WHITE);
        centred(graphics, "profile.example/" + nick, 32, 460);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void centred(Graphics2D graphics, String text, int fontSize, int baseline) {
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
        FontMetrics metrics = graphics.getFontMetrics();
        graphics.drawString(text, (SIZE - metrics.stringWidth(text)) / 2, baseline);
    }
}
