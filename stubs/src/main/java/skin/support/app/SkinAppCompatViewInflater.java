// Stand-in for skin-support's SkinAppCompatViewInflater (not served by any registry): marks AppCompat views as skinnable; with only the default skin there is nothing to swap.
package skin.support.app;

public class SkinAppCompatViewInflater {
}
