// The similar second-hand and rental house lists: the app calls the function of its page with the query.
var pager;

function houseList(kind, type, unit) {
    return function (json, view) {
        pager = new Pager('/' + kind + '/similar', function (data) {
            view(data, type, unit);
        });
        pager.start(JSON.parse(json));
    };
}

var agent = {
    oldHouseDistrictList: houseList('used-houses', 'Similar_District', '万'),
    oldHouseAmountsList: houseList('used-houses', 'Similar_Amount', '万'),
    rentalDistrictList: houseList('rent-houses', 'Similar_District', '元/月'),
    rentalAmountsList: houseList('rent-houses', 'Similar_Amount', '元/月')
};

function buildView(data, type, unit) {
    data.forEach(function (h) {
        var photos = h.indoorMap || h.roomDiagram || [];
        row('list', picture(photos.length ? photos[0].url : '') + '<b>' + esc(h.title) + '</b><span>'
            + esc(h.districtName + ' ' + h.room + '室' + h.hall + '厅 ' + h.floorSpace + '㎡') + '</span><em>'
            + esc(h.amounts + unit) + '</em>', function () {
            jump({type: type, housingId: h.housingId, title: h.title});
        });
    });
}
