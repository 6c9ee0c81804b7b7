// What the app's Java code calls on its pages.
function handleOpenURL(url) { window.location.href = url; }
window.plugins = window.plugins || {};
window.plugins.adMob = {
    onReceiveAd: function () {},
    onFailedToReceiveAd: function () {},
    onLeaveApplication: function () {}
};
